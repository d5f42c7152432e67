// Stand-in for the Facebook Android SDK v3's Response: the answer to one Request.
package com.facebook;

import com.facebook.model.GraphObject;

public final class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
