package net.garlanex.android.parse.parsers.impl;

import java.util.HashMap;

import net.garlanex.android.model.Secure3DModel;
import net.garlanex.android.parse.parsers.ISecure3DParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Secure3DParser implements ISecure3DParser {

    /**
     * The URL is null when the map has no "SecureModeRedirectURL" key.
     */
    @Override
    public Secure3DModel fromHashMap(HashMap<String, Object> mapObject) {
        Secure3DModel secure3DModel = new Secure3DModel();
        secure3DModel.setSecureModeRedirectURL((String) mapObject.get("SecureModeRedirectURL"));
        return secure3DModel;
    }

    /**
     * Returns the "ResultMessage" of the JSON starting at the first "{", or "" if that JSON cannot
     * be read. A message without "{" is returned as it is.
     */
    @Override
    public String getError(String errorMessage) {
        String error = "";
        try {
            int bracketsPoint = errorMessage.indexOf("{");
            if (bracketsPoint < 0) {
                return errorMessage;
            }
            String s = errorMessage.substring(bracketsPoint, errorMessage.length());
            JSONObject json = new JSONObject(s);
            error = json.getString("ResultMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return error;
    }
}
