// Stand-in for Parse's ParseTwitterUtils (served, but it signs in only against Twitter's servers). The
// stand-in signs in as the stand-in Twitter user (settings twitter_stand_in_*) and logs in to the Parse
// backend with auth type "twitter" and that user's id, screen name and token.
package com.parse;

import android.content.Context;

import com.parse.twitter.Twitter;

import java.util.HashMap;
import java.util.Map;

public final class ParseTwitterUtils {
    private static Twitter twitter;

    public static Twitter getTwitter() {
        return twitter;
    }

    public static void logIn(Context context, LogInCallback callback) {
        twitter = new Twitter(context);
        Map<String, String> authData = new HashMap<>();
        authData.put("id", twitter.getUserId());
        authData.put("screen_name", twitter.getScreenName());
        authData.put("auth_token", twitter.getAuthToken());
        ParseTaskUtils.callbackOnMainThreadAsync(ParseUser.logInWithInBackground("twitter", authData), callback);
    }
}
