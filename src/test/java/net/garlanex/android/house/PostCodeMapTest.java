/*
 * Robolectric tests of the map screen that picks a post code, driven through a shadow location
 * manager and the geocoder shadow that knows only POST_CODE. map waits for the map fragment's
 * async callback and returns the map, and marker reads the first marker's position. One test
 * starts the picker from the create-house form, places the device outside the geocoder's range,
 * taps towards the post code and returns the result to the form. The other turns GPS off,
 * dismisses the alert that appears, checks the starting marker and finds a typed post code.
 */
package net.garlanex.android.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.PostCodeGoogleMapsActivity;
import net.garlanex.android.views.fragments.impl.CreateHouseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostCodeMapTest extends HouseTest {

    /**
     * Shadow of the application's location manager, used to switch GPS on or off and to simulate
     * fixes.
     */
    private final ShadowLocationManager gps = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));

    private static GoogleMap map(Activity activity) {
        // A one-element array lets the callback store the map, since a local captured by a lambda
        // must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync may call back later, so the helper blocks until the callback has run.
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static LatLng marker(GoogleMap map) {
        // get(0) throws if there is no marker, so callers wait for markers first.
        return map.getMarkers().get(0).getPosition();
    }

    @Test
    public void picksThePostCodeWhereTheDeviceIs() throws Exception {
        signUp("map");
        // GPS is on, so the picker follows the device location.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JoinOrCreateHouseActivity host = Robolectric.buildActivity(JoinOrCreateHouseActivity.class).setup().get();
        CreateHouseFragment form = fragment(host, CreateHouseFragment.class);
        form.getView().findViewById(R.id.et_postcode).performClick();
        // The started intent is kept so the picker's result can later be delivered back to the
        // host under the same request.
        Intent request = shadowOf(host).getNextStartedActivity();

        PostCodeGoogleMapsActivity picker = Robolectric.buildActivity(PostCodeGoogleMapsActivity.class, request).setup().get();
        GoogleMap map = map(picker);
        // The device is 1.1 km north of the post code's centre, where the geocoder knows none.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT + 0.0099);
        here.setLongitude(LNG);
        // The fix is re-sent on every poll until a marker appears, so the test does not depend on
        // when the screen starts listening.
        waitUntil(() -> { gps.simulateLocation(here); return !map.getMarkers().isEmpty(); });
        assertEquals(LAT + 0.0099, marker(map).latitude, 1e-9);
        EditText postCode = picker.findViewById(R.id.et_postcode);
        // The 1000 m limit in Geocoding.getFromLocation is what leaves the field empty here.
        assertEquals("", postCode.getText().toString());

        // A tap at the bottom of the map, towards the post code.
        View view = picker.getFragmentManager().findFragmentById(R.id.map).getView();
        // ACTION_UP at half width and full height is the bottom middle of the view. The new point
        // must land within 1000 m of the post code's centre for the geocoder to return POST_CODE.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight(), 0));
        // The tap moves the single marker instead of adding one.
        assertEquals(1, map.getMarkers().size());
        assertTrue(marker(map).latitude < LAT + 0.0099);
        assertEquals(POST_CODE, postCode.getText().toString());

        picker.findViewById(R.id.bt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult hands the picker's result intent to the host as if the picker had
        // returned. The form must copy the post code into its field.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(POST_CODE, ((EditText) form.getView().findViewById(R.id.et_postcode)).getText().toString());
    }

    @Test
    public void withoutGpsTheMapStartsInLondonAndFindsATypedPostCode() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PostCodeGoogleMapsActivity picker = Robolectric.buildActivity(PostCodeGoogleMapsActivity.class,
                new Intent().putExtra(PostCodeGoogleMapsActivity.POST_CODE_EXTRA, "")).setup().get();
        GoogleMap map = map(picker);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !map.getMarkers().isEmpty());
        // The fixed starting latitude expected when GPS is off.
        assertEquals(51.514202, marker(map).latitude, 1e-9);

        ((EditText) picker.findViewById(R.id.et_postcode)).setText(POST_CODE);
        // Find geocodes the typed text, which for POST_CODE gives LAT and LNG. The existing marker
        // moves there instead of a second one being added.
        picker.findViewById(R.id.bt_find).performClick();
        assertEquals(1, map.getMarkers().size());
        assertEquals(LAT, marker(map).latitude, 1e-9);
        assertEquals(LNG, marker(map).longitude, 1e-9);
    }
}
