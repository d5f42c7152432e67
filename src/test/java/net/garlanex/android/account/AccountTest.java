package net.garlanex.android.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.parse.ParseUser;

import net.garlanex.android.AppTest;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the account family's tests. */
public abstract class AccountTest extends AppTest {

    /** Asserts that the next activity started from {@code from} is {@code next}, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Whether the backend holds this device's installation linked to the user (pushes reach them). */
    static boolean deviceLinkedTo(ParseUser user) throws Exception {
        String where = "{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}}";
        return rest("GET", "/installations?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results").length() > 0;
    }

    /** A small photo, as JPEG bytes. */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Signs a new user up, in a new house of their own. */
    static ParseUser houseUser(String name) throws Exception {
        ParseUser user = signUp(name);
        newHouse(user);
        return user;
    }
}
