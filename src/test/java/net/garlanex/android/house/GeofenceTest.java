/*
 * Tests the house geofence. Setting the location, or a boot broadcast, registers a 500 m fence
 * around the house with enter and exit transitions. Sending that fence's PendingIntent acts like
 * Play services reporting a crossing. The user's inside flag and last-seen time are then checked,
 * along with pushes to housemates. Startup also decides home or away from the last known GPS fix,
 * using the same radius.
 */
package net.garlanex.android.house;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.parse.ParseObject;
import com.parse.ParseUser;

import net.garlanex.android.views.activities.impl.SetLocationActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static com.google.android.gms.location.GeofencingApi.GEOFENCES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GeofenceTest extends HouseTest {

    /**
     * The application context is used to send broadcasts and to reach the location manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Seconds since the epoch, to match lastSeenInsideHouseGeofence, which is compared in seconds.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void setLocationAndBootAddTheHouseGeofence() throws Exception {
        member("me", house());
        Robolectric.buildActivity(SetLocationActivity.class).setup();
        // GEOFENCES maps each registered Geofence to its PendingIntent.
        waitUntil(() -> !GEOFENCES.isEmpty());
        Geofence fence = GEOFENCES.keySet().iterator().next();
        assertEquals("house-geofence", fence.getRequestId());
        assertEquals(LAT, fence.getLatitude(), 1e-9);
        assertEquals(LNG, fence.getLongitude(), 1e-9);
        assertEquals(500, fence.getRadius(), 0);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, fence.getTransitionTypes());

        // Cleared so that the fence seen next can only come from the boot broadcast.
        GEOFENCES.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        waitUntil(() -> GEOFENCES.keySet().iterator().hasNext()
                && GEOFENCES.keySet().iterator().next().getLatitude() == LAT);
    }

    @Test
    public void arrivingFlagsMeHomeAndPushesMyHousemates() throws Exception {
        ParseObject house = house();
        ParseUser ana = member("ana", house);
        // Registers a device only for the housemate, so pushesTo can collect the pushes sent to
        // that housemate.
        device(ana);
        ParseUser me = member("me", house);
        // The app's first start adds the house geofence; Play services then reports crossings to it.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !GEOFENCES.isEmpty());
        PendingIntent fence = GEOFENCES.values().iterator().next();

        // The extra carries an enter transition, as a Play services crossing report would.
        fence.send(app, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER));
        waitUntil(() -> !pushesTo(ana).isEmpty());
        JSONObject push = pushesTo(ana).get(0);
        assertEquals(me.getUsername() + " has just arrived home", push.getString("alert"));
        assertEquals("geofence-transitions", push.getString("type"));
        waitUntil(() -> stored(me).optBoolean("isInsideHouseGeofence"));
        // The arriving user gets no push about their own arrival.
        assertTrue(pushesTo(me).isEmpty());

        fence.send(app, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_EXIT));
        // Exit clears the inside flag and stores the time; it sends no push, so the housemate
        // still has exactly one.
        waitUntil(() -> stored(me).has("lastSeenInsideHouseGeofence"));
        assertFalse(stored(me).getBoolean("isInsideHouseGeofence"));
        assertTrue(now() - stored(me).getLong("lastSeenInsideHouseGeofence") < 60);
        assertEquals(1, pushesTo(ana).size());
    }

    @Test
    public void startUpTellsFromTheLastLocationWhetherIAmHome() throws Exception {
        ParseUser me = member("me", house());
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Inside the 500 m radius, so the user is flagged home and no last-seen time is written.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LAT + 0.003));  // about 330 m away
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> stored(me).optBoolean("isInsideHouseGeofence"));
        assertFalse(stored(me).has("lastSeenInsideHouseGeofence"));

        // Outside the 500 m radius, so a fresh start marks the user away and records when they
        // were last inside.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LAT + 0.006));  // about 670 m away
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> stored(me).has("lastSeenInsideHouseGeofence"));
        assertFalse(stored(me).getBoolean("isInsideHouseGeofence"));
        assertTrue(now() - stored(me).getLong("lastSeenInsideHouseGeofence") < 60);
    }

    /**
     * Only latitude varies and longitude stays at the house's LNG, so the offset alone sets the
     * distance; the fix is stamped with the current time.
     */
    private static Location at(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(LNG);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
