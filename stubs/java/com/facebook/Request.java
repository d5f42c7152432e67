// Stand-in for the Facebook Android SDK v3's Request to the Graph API on Facebook's servers (not
// reachable here). The stand-in answers "me" on an open session with the session's identity (id, name,
// email, gender); other requests get no graph object.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static List<Response> executeBatchAndWait(Request... requests) {
        List<Response> responses = new ArrayList<>();
        for (Request request : requests) {
            boolean me = "me".equals(request.graphPath) && request.session != null && request.session.isOpened();
            Response response = new Response(me ? new GraphObject(request.session.user) : null);
            responses.add(response);
            if (request.callback != null) {
                request.callback.onCompleted(response);
            }
        }
        return responses;
    }
}
