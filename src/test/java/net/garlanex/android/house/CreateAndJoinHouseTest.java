/*
 * Tests the house chooser. They check that one screen shows at a time after rotation, that
 * creating a house whose post code gives no location still works, and that joining needs both the
 * right name and the right post code. choose() opens JoinOrCreateHouseActivity and switches to a
 * form. fill() submits the form. nextActivity() reports which activity was started next. The
 * created or joined house is then read back from the user's stored record.
 */
package net.garlanex.android.house;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;
import net.garlanex.android.views.fragments.impl.CreateHouseFragment;
import net.garlanex.android.views.fragments.impl.JoinHouseFragment;
import net.garlanex.android.views.fragments.impl.JoinOrCreateHouseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CreateAndJoinHouseTest extends HouseTest {

    /**
     * Set by choose() or by the rotation test, and read by nextActivity().
     */
    private JoinOrCreateHouseActivity activity;

    /** Opens the house chooser and picks one of its buttons; returns the form it shows. */
    private View choose(int button, Class<? extends android.app.Fragment> form) {
        activity = Robolectric.buildActivity(JoinOrCreateHouseActivity.class).setup().get();
        fragment(activity, JoinOrCreateHouseFragment.class).getView().findViewById(button).performClick();
        View view = fragment(activity, form).getView();
        // The form fragment is shown only after the click's transition runs, so this waits for it.
        waitUntil(view::isShown);
        return view;
    }

    private void fill(View form, String name, String postCode, int button) {
        ((EditText) form.findViewById(R.id.et_house_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_postcode)).setText(postCode);
        // The form's submit button has the same id as the chooser button that opened it, but the
        // lookup is within the form's view.
        form.findViewById(button).performClick();
    }

    private String nextActivity() {
        // A one-element array, because the lambda cannot assign a local variable; it keeps the
        // first started intent that is found.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void chooserAfterRotationShowsOneScreenAtATime() throws Exception {
        signUp("rotate");
        // recreate() simulates a configuration change before any click, so the restored activity
        // must not show both fragments together.
        activity = Robolectric.buildActivity(JoinOrCreateHouseActivity.class).setup().recreate().get();
        View chooser = fragment(activity, JoinOrCreateHouseFragment.class).getView();
        chooser.findViewById(R.id.bt_join_house).performClick();
        View join = fragment(activity, JoinHouseFragment.class).getView();
        waitUntil(join::isShown);
        assertFalse(chooser.isShown());
        activity.onBackPressed();
        waitUntil(chooser::isShown);
        assertFalse(join.isShown());
    }

    @Test
    public void createsAHouseWhosePostCodeDoesNotGeocode() throws Exception {
        ParseUser user = signUp("create");
        String name = unique("House ");
        // A post code that yields no location, so the house is saved without coordinates.
        fill(choose(R.id.bt_create_house, CreateHouseFragment.class), name, "ZZ9 9ZZ", R.id.bt_create_house);

        assertEquals(HomeActivity.class.getName(), nextActivity());
        // The house pointer is read from the user's stored record, since the user object held by
        // the test is not updated by the app.
        ParseObject house = ParseObject.createWithoutData("HouseName",
                stored(user).getJSONObject("house").getString("objectId")).fetch();
        assertEquals(name, house.getString("name"));
        assertEquals("ZZ9 9ZZ", house.getString("postCode"));
        assertFalse(house.has("latitude"));
    }

    @Test
    public void joinsAHouseByItsNameAndPostCode() throws Exception {
        ParseObject house = house();
        ParseUser user = signUp("join");
        View form = choose(R.id.bt_join_house, JoinHouseFragment.class);

        // The wrong post code must fail: the button is enabled again once the lookup ends, and
        // then the toast is checked.
        fill(form, house.getString("name"), "SW1A 2AA", R.id.bt_join_house);
        waitUntil(() -> form.findViewById(R.id.bt_join_house).isEnabled());
        assertEquals("No house found with this name and post code", ShadowToast.getTextOfLatestToast());

        fill(form, house.getString("name"), POST_CODE, R.id.bt_join_house);
        // Joining leads to MainActivity, while creating leads straight to HomeActivity.
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertEquals(house.getObjectId(), stored(user).getJSONObject("house").getString("objectId"));
    }
}
