// Stand-in for Parse's ParseFacebookUtils in its Facebook SDK v3 form (not served), which signs in
// through Facebook's servers. The stand-in opens a stand-in Session (identity from the settings), asks
// it for "me", and logs in to the Parse backend with auth type "facebook" and that id.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ParseFacebookUtils {
    private static Session session;

    public static Session getSession() {
        return session;
    }

    // The permissions are granted as asked: the stand-in identity has every field.
    public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
        session = new Session(activity);
        Request me = new Request(session, "me", null, HttpMethod.GET, null);
        Map<String, String> authData = new HashMap<>();
        authData.put("id", Request.executeBatchAndWait(me).get(0).getGraphObject().getInnerJSONObject().optString("id"));
        authData.put("access_token", session.getAccessToken());
        ParseTaskUtils.callbackOnMainThreadAsync(ParseUser.logInWithInBackground("facebook", authData), callback);
    }

    // The stand-in signs in without Facebook's login activity, so no result is ever pending here.
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
    }
}
