/*
 * Links the Parse installation to the current user, then on a background thread calls Twitter's
 * verify_credentials endpoint, signed through ParseTwitterUtils. It copies the account's name and
 * id_str onto the Parse user. The image at profile_image_url_https is downloaded with HttpLoader
 * and stored as "profilePicture", after which UserRepository.updateUser saves the user with no
 * callback. JSON, download and network errors are only printed.
 */
package net.garlanex.android.repository.impl;

import com.parse.ParseInstallation;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.IOException;

import net.garlanex.android.repository.ITwitterRepository;
import net.garlanex.android.tools.loaders.impl.HttpLoader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TwitterRepository implements ITwitterRepository {

    @Override
    public void getTwitterUserInfo() {

        ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
        ParseInstallation.getCurrentInstallation().saveEventually();
        // A thread is needed because the HTTP call, the image download and the update all block on
        // network I/O. The method returns immediately.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet verifyGet = new HttpGet("https://api.twitter.com/1.1/account/verify_credentials.json");
                // signRequest adds OAuth authorisation for the logged-in Twitter user, which
                // verify_credentials requires.
                ParseTwitterUtils.getTwitter().signRequest(verifyGet);
                try {
                    client.execute(verifyGet, new ResponseHandler<HttpResponse>() {
                        @Override
                        public HttpResponse handleResponse(HttpResponse response) throws IOException {
                            // The whole body is read as UTF-8 text before parsing, so it stays
                            // available for the print below.
                            String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
                            try {
                                JSONObject json = new JSONObject(responseString);
                                // Values are stored as json.get returns them. A missing field
                                // throws inside the try, so the user is not updated, although
                                // fields set before the failure stay on the local user object.
                                ParseUser.getCurrentUser().put("name", json.get("name"));
                                ParseUser.getCurrentUser().put("twitterID", json.get("id_str"));
                                String photoURL = json.getString("profile_image_url_https");
                                ParseUser.getCurrentUser().put("profilePicture", new HttpLoader().getRaw(photoURL));
                                // A fresh UserRepository is built per response. The null callback
                                // means the outcome of the update is not reported.
                                UserRepository userRepository = new UserRepository();
                                userRepository.updateUser(ParseUser.getCurrentUser(),null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println(responseString);
                            // The response is returned unchanged as the result of execute, and
                            // that return value is not used.
                            return response;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();

    }
}
