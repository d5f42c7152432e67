/*
 * Links the Parse installation to the current user. Then, on a background thread, it requests the
 * user's Facebook id, name, gender and email through the Graph "me" call and copies them onto the
 * Parse user. The profile picture is downloaded with HttpLoader from the Graph picture URL for
 * that id and stored as "profilePicture", next to a "profile" map and "facebookID". The user is
 * saved with a blocking save on the same thread, and any failure while reading the response or
 * saving is only printed.
 */
package net.garlanex.android.repository.impl;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.util.HashMap;

import net.garlanex.android.R;
import net.garlanex.android.app.Garlanex;
import net.garlanex.android.repository.IFacebookRepository;
import net.garlanex.android.tools.loaders.impl.HttpLoader;

import org.json.JSONObject;

public class FacebookRepository implements IFacebookRepository {

    @Override
    public void getFacebookUserInfo() {

        // The installation is tied to the user before any Graph call. saveEventually queues that
        // save instead of blocking, so it needs no network at this moment.
        ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
        ParseInstallation.getCurrentInstallation().saveEventually();


        // A separate thread is used because executeBatchAndWait, the picture download and
        // ParseUser.save all block on network I/O, which Android does not allow on the main
        // thread. The method itself returns at once.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // With no open session nothing is requested and the Parse user is left as it was.
                if (ParseFacebookUtils.getSession().isOpened()) {
                    Bundle params = new Bundle();
                    params.putString("fields", "id,name,gender,email");
                    // "fields" limits the reply to the four values read below. Each is read with
                    // getString, so a reply missing one of them, such as email, throws before save
                    // and the user is not saved.
                    Request request = new Request(ParseFacebookUtils.getSession(), "me", params, HttpMethod.GET, new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            GraphObject go = response.getGraphObject();
                            if (go != null) {
                                JSONObject jso = go.getInnerJSONObject();
                                try {
                                    ParseUser.getCurrentUser().put("name", jso.getString("name"));
                                    ParseUser.getCurrentUser().put("email", jso.getString("email"));
                                    // The picture URL is the graph_url string resource, then the
                                    // id, then "/picture?type=large". getRaw runs on this thread,
                                    // so the download finishes before save.
                                    ParseUser.getCurrentUser().put("profilePicture", new HttpLoader().getRaw(Garlanex.getInstance().getString(R.string.facebook_graph_url) + jso.get("id") + "/picture?type=large"));

                                    HashMap<String, String> profile = new HashMap<String, String>();
                                    profile.put("facebookId", jso.getString("id"));
                                    profile.put("gender", jso.getString("gender"));
                                    profile.put("name", jso.getString("name"));
                                    profile.put("pictureURL", Garlanex.getInstance().getString(R.string.facebook_graph_url) + jso.get("id") + "/picture?type=large");

                                    ParseUser.getCurrentUser().put("profile", profile);
                                    ParseUser.getCurrentUser().put("facebookID",jso.getString("id"));
                                    ParseUser.getCurrentUser().save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // executeBatchAndWait runs the request and its onCompleted callback before
                    // returning, which keeps the thread alive until the user is saved.
                    Request.executeBatchAndWait(request);
                }
            }
        });
        th.start();

    }
}
