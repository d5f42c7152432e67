// Stand-in for Parse's com.parse.twitter.Twitter (ParseTwitterUtils), which holds the Twitter
// credentials and signs requests to Twitter's API. The stand-in's user is the identity in the
// stand-in settings (twitter_stand_in_*); its token starts with the user id, as Twitter's do.
// signRequest points a request at the stand-in API (setting twitter_api_url, on this machine; same
// path and query) instead of Twitter's host, and adds an OAuth header with that token.
package com.parse.twitter;

import android.content.Context;

import java.net.URI;
import java.util.UUID;

import net.garlanex.android.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public class Twitter {
    private final String userId;
    private final String screenName;
    private final String authToken;
    private final String apiUrl;

    public Twitter(Context context) {
        userId = context.getString(R.string.twitter_stand_in_id);
        screenName = context.getString(R.string.twitter_stand_in_screen_name);
        authToken = userId + "-" + UUID.randomUUID();
        apiUrl = context.getString(R.string.twitter_api_url);
    }

    public String getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void signRequest(HttpUriRequest request) {
        URI uri = request.getURI();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        ((HttpRequestBase) request).setURI(URI.create(apiUrl + uri.getRawPath().substring(1) + query));
        request.setHeader("Authorization", "OAuth oauth_token=\"" + authToken + "\"");
    }
}
