// Stand-in for the Facebook Android SDK v3's GraphObject: a Graph API node, as JSON.
package com.facebook.model;

import org.json.JSONObject;

public final class GraphObject {
    private final JSONObject innerJSONObject;

    public GraphObject(JSONObject innerJSONObject) {
        this.innerJSONObject = innerJSONObject;
    }

    public JSONObject getInnerJSONObject() {
        return innerJSONObject;
    }
}
