package net.garlanex.android;

import android.Manifest;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import net.garlanex.android.app.Garlanex;
import net.garlanex.android.repository.RepositoryFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric with Garlanex as its Application, against
 * the backend started by stubs/backend/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.Installed.class)
public abstract class AppTest {
    static final String SERVER = "http://127.0.0.1:1337/parse";

    /** The test's logged-in user and, after newHouse(), their house. */
    protected ParseUser me;
    protected ParseObject house;

    /**
     * The app as a device installs it: with the network-state permission its manifest asks for, which
     * Parse checks at start for its saveEventually queue (Robolectric grants none by itself).
     */
    public static class Installed extends Garlanex {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            super.onCreate();
        }
    }

    /** Parse's and RepositoryFactory's statics outlive a test; the next test's Application needs them anew. */
    @After
    public void resetStatics() throws Exception {
        ParseTestReset.destroy();
        Field factory = RepositoryFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Signs a new user up through the SDK and leaves them logged in. */
    public static ParseUser signUp(String name) throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(unique(name));
        user.setPassword("secret1");
        user.setEmail(user.getUsername() + "@example.com");
        user.signUp();
        return user;
    }

    /** Signs up "Ann …" into a fresh house. */
    protected void newHouse() throws Exception {
        me = signUp("ann");
        me.put("name", "Ann " + me.getUsername());
        house = newHouse(me);
    }

    /** Puts the user into a new house, saved as the app saves one. */
    public static ParseObject newHouse(ParseUser user) throws Exception {
        ParseObject house = new ParseObject("HouseName");
        house.put("name", unique("House "));
        house.put("postCode", "SW1A 1AA");
        house.save();
        user.put("house", house);
        user.save();
        return house;
    }

    /** A housemate saved with the master key; extra: more JSON fields, e.g. ",\"payPalEmail\":\"b@example.com\"". */
    public static String addHousemate(ParseObject house, String name, String extra) throws Exception {
        return rest("POST", "/users", "{\"username\":\"" + unique("mate") + "\",\"password\":\"secret1\",\"name\":\"" + name
                + "\",\"house\":{\"__type\":\"Pointer\",\"className\":\"HouseName\",\"objectId\":\"" + house.getObjectId() + "\"}"
                + extra + "}").getString("objectId");
    }

    /** Ends the user's sessions on the server, so the app's next calls for them fail. */
    public static void endSessions(ParseUser user) throws Exception {
        String where = URLEncoder.encode("{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}}", "UTF-8");
        JSONArray sessions = rest("GET", "/sessions?where=" + where, null).getJSONArray("results");
        for (int i = 0; i < sessions.length(); i++) rest("DELETE", "/sessions/" + sessions.getJSONObject(i).getString("objectId"), null);
    }

    /** A REST call with the master key (tests only). */
    public static JSONObject rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "garlanex");
        c.setRequestProperty("X-Parse-Master-Key", "garlanex-master-key");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }
}
