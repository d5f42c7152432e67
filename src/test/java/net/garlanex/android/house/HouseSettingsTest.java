/*
 * Robolectric tests of the house settings screen, each starting from a house with two members and
 * me logged in. open builds the screen and waits until the member count reads 2, and edit taps a
 * row, types into its input dialog and confirms. The tests rename the house and try rejected,
 * unknown and known post codes. Others leave the house after a geofence was set and check the
 * result handed back to Home, or leave after the session ended and expect an alert with nothing
 * changed on the server.
 */
package net.garlanex.android.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.HouseActivity;
import net.garlanex.android.views.activities.impl.SetLocationActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.google.android.gms.location.GeofencingApi.GEOFENCES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseSettingsTest extends HouseTest {

    private HouseActivity screen;

    @Before
    public void moveIn() throws Exception {
        house = house();
        // ana is made first so that me, made last, is the logged-in user.
        member("ana", house);
        me = member("me", house);
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(HouseActivity.class, intent).setup().get();
        // Waiting on the member count makes sure the house and its members have loaded before any
        // test reads or edits the screen.
        waitUntil(() -> "2".equals(text(R.id.house_uiHouseMateCount)));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a row and answers its input dialog with the text. */
    private void edit(int row, String text) {
        // The row opens an AlertDialog whose custom view is an EditText. The cast fails if the
        // dialog holds another kind of view.
        screen.findViewById(row).performClick();
        AlertDialog input = latestDialog();
        ((EditText) shadowOf(input).getView()).setText(text);
        // Callers wait on their own conditions afterwards, since the save may finish later.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void renamesTheHouseAndChangesItsPostCode() throws Exception {
        open(null);
        assertEquals(house.getString("name"), text(R.id.house_uiHouseName));
        String name = unique("Renamed ");
        edit(R.id.house_uiHouseNameContainer, name);
        waitUntil(() -> name.equals(text(R.id.house_uiHouseName)));
        // fetch reloads from the server, so the rename is proven saved and not just shown.
        assertEquals(name, house.fetch().getString("name"));

        edit(R.id.house_uiPostCodeContainer, "12345");
        // 12345 is refused with a validation alert, and the field is not changed.
        assertEquals("Please enter a valid post code", shadowOf(latestDialog()).getMessage());
        // A post code the geocoder cannot find is kept, without coordinates.
        edit(R.id.house_uiPostCodeContainer, "ZY9 9ZZ");
        waitUntil(() -> "ZY9 9ZZ".equals(text(R.id.house_uiPostCode)));
        // The shadow geocoder returns an empty list for anything but POST_CODE, so no latitude is
        // stored.
        assertFalse(house.fetch().has("latitude"));
        edit(R.id.house_uiPostCodeContainer, POST_CODE);
        waitUntil(() -> POST_CODE.equals(text(R.id.house_uiPostCode)));
        assertEquals(LAT, house.fetch().getDouble("latitude"), 1e-9);
        // This reuses the object just fetched instead of fetching again.
        assertEquals(LNG, house.getDouble("longitude"), 1e-9);
    }

    @Test
    public void leavingTheHouseDropsItAndItsGeofence() throws Exception {
        // Home is opened first so the house screen is started through its button, and the result
        // can be delivered back to Home at the end.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getHouseButton().performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        open(request);
        screen.findViewById(R.id.house_uiSetLocation).performClick();
        Robolectric.buildActivity(SetLocationActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // GEOFENCES, cleared before each test, must fill once the location screen has run its
        // setup.
        waitUntil(() -> !GEOFENCES.isEmpty());

        screen.getLeaveHouseButton().performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        // RESULT_FIRST_USER is what Home reacts to by starting MainActivity and finishing.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        assertTrue(GEOFENCES.isEmpty());
        // stored reads the user through REST, so the missing house is checked on the server, not
        // in the local object.
        assertFalse(stored(me).has("house"));

        shadowOf(home).receiveResult(request, Activity.RESULT_FIRST_USER, null);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** Leaving fails when the user cannot be fetched (the session ended): the dialog closes with an alert. */
    @Test
    public void failedLeaveSaysSo() throws Exception {
        open(null);
        endSessions(me);
        screen.getLeaveHouseButton().performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's listener, which opens the progress dialog, runs only once the looper idles.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog && !shown.isShowing()));
        assertEquals("Error leaving house", shadowOf(latestDialog()).getMessage());
        assertFalse(screen.isFinishing());
        // The screen stays open and the server still links me to the house.
        assertTrue(stored(me).has("house"));
    }
}
