/*
 * Reads a Secure3DModel from a server map and extracts readable text from error strings.
 */
package net.garlanex.android.parse.parsers;

import java.util.HashMap;

import net.garlanex.android.model.Secure3DModel;

public interface ISecure3DParser {

    Secure3DModel fromHashMap(HashMap<String, Object> mapObject);
    String getError(String message);
}
