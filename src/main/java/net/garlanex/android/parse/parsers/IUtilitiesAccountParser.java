/*
 * Contract for turning server maps into UtilitiesAccount objects, either a single map or a whole
 * list of them.
 */
package net.garlanex.android.parse.parsers;

import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;

public interface IUtilitiesAccountParser {

    List<UtilitiesAccount> fromListParseObjects(List<HashMap<String, Object>> maps);
    UtilitiesAccount fromParseObject(HashMap<String, Object> map);
}
