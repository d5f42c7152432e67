package net.garlanex.android.account;

import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 6: Facebook and Twitter sign-in from the start screen, through the sign-in stand-ins.
 * Their profile pictures are not fetched here (no https host), so the profile stays on the device.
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

    @Test
    public void logsInWithFacebook() throws Exception {
        String id = RuntimeEnvironment.getApplication().getString(R.string.facebook_stand_in_id);
        ParseUser user = logInAsNewUser("facebook", id, R.id.bt_login_via_fb);
        waitUntil(() -> "Sam Standin".equals(user.getString("name")));
        assertEquals("sam.standin@example.com", user.getString("email"));
    }

    @Test
    public void logsInWithTwitter() throws Exception {
        String id = RuntimeEnvironment.getApplication().getString(R.string.twitter_stand_in_id);
        ParseUser user = logInAsNewUser("twitter", id, R.id.bt_login_via_tw);
        waitUntil(() -> id.equals(user.getString("twitterID")));
        assertEquals("sam_standin", user.getString("name"));
    }
}
