package net.garlanex.android.account;

import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 6: Facebook and Twitter sign-in from the start screen, through the sign-in stand-ins.
 * Each imports the site's profile, picture included (from the backend stand-in's https picture host),
 * and saves it to the server with no other save of the user.
 */
public class SocialLoginTest extends AccountTest {

    /** The stand-in identity is one user on the shared backend: dropped first, so each run signs up. */
    private static ParseUser logInAsNewUser(String provider, String id, int button) throws Exception {
        String where = URLEncoder.encode("{\"authData." + provider + ".id\":\"" + id + "\"}", "UTF-8");
        JSONArray users = rest("GET", "/users?where=" + where, null).getJSONArray("results");
        for (int i = 0; i < users.length(); i++) {
            rest("DELETE", "/users/" + users.getJSONObject(i).getString("objectId"), null);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the intro
        main.findViewById(button).performClick();
        waitUntil(main::isFinishing);
        next(main, JoinOrCreateHouseActivity.class);

        ParseUser user = ParseUser.getCurrentUser();
        String linked = rest("GET", "/users/" + user.getObjectId(), null).getJSONObject("authData").getJSONObject(provider).getString("id");
        assertEquals(id, linked);
        waitUntil(() -> deviceLinkedTo(user));
        return user;
    }

    /** The user's row on the server once the import has saved its picture there. */
    private static JSONObject importedOnServer(ParseUser user) throws Exception {
        JSONObject[] row = new JSONObject[1];
        waitUntil(() -> (row[0] = rest("GET", "/users/" + user.getObjectId(), null)).has("profilePicture"));
        byte[] placeholder = Files.readAllBytes(Paths.get("stubs/backend/picture.png"));
        assertArrayEquals(placeholder, Base64.getDecoder().decode(row[0].getJSONObject("profilePicture").getString("base64")));
        return row[0];
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        String id = RuntimeEnvironment.getApplication().getString(R.string.facebook_stand_in_id);
        JSONObject row = importedOnServer(logInAsNewUser("facebook", id, R.id.bt_login_via_fb));
        assertEquals("Sam Standin", row.getString("name"));
        assertEquals("sam.standin@example.com", row.getString("email"));
        assertEquals(id, row.getString("facebookID"));
        JSONObject profile = row.getJSONObject("profile");
        assertEquals(id, profile.getString("facebookId"));
        assertEquals("female", profile.getString("gender"));
        assertEquals("Sam Standin", profile.getString("name"));
        assertEquals("https://127.0.0.1:1338/facebook/" + id + "/picture?type=large", profile.getString("pictureURL"));
    }

    @Test
    public void logsInWithTwitter() throws Exception {
        String id = RuntimeEnvironment.getApplication().getString(R.string.twitter_stand_in_id);
        JSONObject row = importedOnServer(logInAsNewUser("twitter", id, R.id.bt_login_via_tw));
        assertEquals("sam_standin", row.getString("name"));
        assertEquals(id, row.getString("twitterID"));
    }
}
