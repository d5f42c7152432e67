/*
 * Contract for turning server maps into MangoCard objects, either one map or a list of maps.
 */
package net.garlanex.android.parse.parsers;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.MangoCard;

public interface IMangoCardParser {

    List<MangoCard> fromListParseObjects(List<HashMap<String, Object>> maps);
    MangoCard fromParseObject(HashMap<String, Object> map);
}
