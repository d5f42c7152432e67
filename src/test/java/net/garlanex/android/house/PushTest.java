/*
 * Robolectric tests of push handling and sending. receive broadcasts a Parse push intent to the
 * app's own package, carrying a JSON payload with alert, type and action. shown lists every
 * notification the shadow notification manager has recorded. The tests check that a push becomes a
 * notification that opens Home, and that switching off bills and arrivals silences those types
 * while chores and messages still show. They also check that one send to two users with registered
 * devices is recorded once with two deliveries.
 */
package net.garlanex.android.house;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.parse.ParseObject;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.parse.toolkit.impl.PushToolkit;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends HouseTest {

    /**
     * The application context, used both to broadcast pushes and to reach the notification
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A push as Parse's push service hands it to the app. */
    private void receive(String type, String alert) {
        // setPackage limits the broadcast to this app's receivers. The JSON is built by
        // concatenation, so callers pass alert and type text without quotes or backslashes.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"" + alert + "\",\"type\":\"" + type
                        + "\",\"action\":\"net.garlanex.android.MESSAGE\"}"));
        waitUntil(() -> true);
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        // The body text is the push's alert field.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aPushShowsAsANotificationThatOpensHome() {
        receive("bills", "Ana paid Water");
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("Ana paid Water", text(notification));
        assertEquals("Garlanex", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void switchedOffTypesShowNothing() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        int[] ids = {R.id.notification_uiBills, R.id.notification_uiChores, R.id.notification_uiMessages, R.id.notification_uiArrivals};
        // All four switches start checked.
        for (int id : ids) assertTrue(((Switch) screen.findViewById(id)).isChecked());
        // Each click toggles a switch, and the choice must persist, since a freshly built screen
        // reads it back.
        screen.findViewById(R.id.notification_uiBills).performClick();
        screen.findViewById(R.id.notification_uiArrivals).performClick();

        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertFalse(((Switch) screen.findViewById(R.id.notification_uiBills)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.notification_uiChores)).isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.notification_uiArrivals)).isChecked());

        receive("chores", "Bins are done");
        receive("bills", "Water is due");
        // geofence-transitions pushes are silenced by the arrivals switch turned off above.
        receive("geofence-transitions", "Ana has just arrived home");
        // Of the three pushes, only the chores one shows.
        assertEquals(1, shown().size());
        assertEquals("Bins are done", text(shown().get(0)));
        receive("messages", "New post on the fridge");
        // The messages switch was left on, so this push must show, and index 0 of the recorded
        // list must hold its text.
        assertEquals("New post on the fridge", text(shown().get(0)));
    }

    @Test
    public void aPushToSeveralUsersReachesEachOfThem() throws Exception {
        ParseObject house = house();
        // bob is made last and stays logged in.
        ParseUser ana = member("ana", house), bob = member("bob", house);
        // Each member gets one installation, so the push has two devices to reach.
        device(ana);
        device(bob);
        PushToolkit.sendPush(Arrays.asList(ana, bob), PushToolkit.PushType.Chores, "Bins day");
        // The filter matches push status rows whose query mentions bob's id and whose status is
        // succeeded.
        String where = URLEncoder.encode("{\"query\":{\"$regex\":\"" + bob.getObjectId() + "\"},\"status\":\"succeeded\"}", "UTF-8");
        waitUntil(() -> rest("GET", "/classes/_PushStatus?where=" + where, null).getJSONArray("results").length() == 1);
        // One matching row with numSent 2 shows that a single push reached both devices.
        assertEquals(2, rest("GET", "/classes/_PushStatus?where=" + where, null).getJSONArray("results").getJSONObject(0).getInt("numSent"));
    }
}
