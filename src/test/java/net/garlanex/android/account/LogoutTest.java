/*
 * Logs a user with a house in, opens HomeActivity and taps logout in the drawer. It then checks
 * the current user, the app's cache directory, the finishing screen, the route to MainActivity and
 * the session on the server. A second test checks that the drawer avatar comes from the next user
 * rather than lingering from the previous one.
 */
package net.garlanex.android.account;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 7: log out from the home screen's drawer. */
public class LogoutTest extends AccountTest {

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Drawable drawerAvatar(HomeActivity home) {
        return ((ImageView) home.findViewById(R.id.home_uiAvatar)).getDrawable();
    }

    @Test
    public void logsOutFromTheDrawer() throws Exception {
        ParseUser user = houseUser("out");
        // Read before logout, because afterwards no current user holds the token.
        String session = user.getSessionToken();
        HomeActivity home = home();
        File cache = home.getCacheDir();
        // The cache must be non-empty first, so the later empty check shows that logout cleared
        // it.
        assertTrue(FileUtils.listFiles(cache, null, true).size() > 0); // the house, cached by Parse
        // The home tab's housemates load, which Parse caches too, lands before the user logs out.
        ListView mates = (ListView) home.findViewById(R.id.homefragment_uiHouseMateList);
        waitUntil(() -> mates.getCount() == 1);

        home.findViewById(R.id.home_uiLogout).performClick();
        assertNull(ParseUser.getCurrentUser());
        // cache.list() counts top-level entries, so subfolders must go as well as files.
        assertEquals(0, cache.list().length);
        assertTrue(home.isFinishing());
        next(home, MainActivity.class);
        String where = URLEncoder.encode("{\"sessionToken\":\"" + session + "\"}", "UTF-8");
        // Queried with the master key. Zero results means the server no longer holds the session.
        assertEquals(0, rest("GET", "/sessions?where=" + where, null).getJSONArray("results").length());
    }

    @Test
    public void nextUserDoesNotSeeThePreviousUsersAvatar() throws Exception {
        ParseUser first = houseUser("out");
        // Stores JPEG bytes in the user's profilePicture field before the home screen is opened.
        first.put("profilePicture", jpeg());
        first.save();
        HomeActivity home = home();
        assertNotNull(drawerAvatar(home));
        home.findViewById(R.id.home_uiLogout).performClick();

        houseUser("next"); // has no picture
        // A fresh HomeActivity for the second user must end up with no drawable at all.
        assertNull(drawerAvatar(home()));
    }
}
