// Stand-in for the Facebook Android SDK v3's Session, which signs in against Facebook's servers (not
// reachable here). The stand-in session is signed in, from the moment it is made, as the identity in
// the stand-in settings (res/values/settings.xml, facebook_stand_in_*), until it is closed.
package com.facebook;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.garlanex.android.R;

import org.json.JSONObject;

public class Session {
    final JSONObject user;
    private String accessToken = UUID.randomUUID().toString();

    public Session(Context context) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", context.getString(R.string.facebook_stand_in_id));
        fields.put("name", context.getString(R.string.facebook_stand_in_name));
        fields.put("email", context.getString(R.string.facebook_stand_in_email));
        fields.put("gender", context.getString(R.string.facebook_stand_in_gender));
        user = new JSONObject(fields);
    }

    public boolean isOpened() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
    }
}
