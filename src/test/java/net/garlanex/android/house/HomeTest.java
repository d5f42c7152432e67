/*
 * Robolectric tests of the home screen against the backend, each starting from a house with two
 * members: ana is flagged inside the geofence, and the logged-in user was last seen inside two
 * hours earlier. One test checks the action bar title, the four tab titles and the drawer's user
 * fields, and that the tabs and the house button navigate. Another saves one bill and one chore,
 * visits the Bills and Chores tabs so their lists load, then reopens Home and reads each housemate
 * row. The last clears the query cache before the home fragment loads and drives its
 * pull-to-refresh.
 */
package net.garlanex.android.house;

import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.CreateChoreActivity;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.HouseActivity;
import net.garlanex.android.views.fragments.impl.core.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HouseTest {

    private ParseUser ana;

    @Before
    public void moveIn() throws Exception {
        house = house();
        // ana is made before me, so me, made last, stays the session user for every test.
        ana = member("ana", house);
        ana.put("name", "Ana Lopez");
        ana.put("isInsideHouseGeofence", true);
        ana.save();
        me = member("me", house);
        // Seconds since the epoch, two hours back: a clock of 1,000,000,000 s stores 999,992,800.
        // The row test checks only that the rendered text begins with "Last Home: 2".
        me.put("lastSeenInsideHouseGeofence", System.currentTimeMillis() / 1000 - 7200);
        me.save();
    }

    /**
     * The cast throws ClassCastException if the id is not a TextView, and a missing id gives a
     * NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHouseTabsAndDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(house.getString("name"), home.getSupportActionBar().getTitle().toString());
        // Child 0 of the sliding tab layout is the strip holding one TextView per tab, in page
        // order.
        ViewGroup tabs = (ViewGroup) home.getSlidingTabLayout().getChildAt(0);
        String[] titles = {"Home", "Bills", "Chores", "Messages"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText());
        assertEquals(me.getUsername(), text(home.getWindow().getDecorView(), R.id.home_uiName));
        assertEquals(me.getEmail(), text(home.getWindow().getDecorView(), R.id.home_uiEmail));

        // Tab index and pager index match, so tab 2 must select page 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, home.getViewPager().getCurrentItem());
        home.getHouseButton().performClick();
        // The house screen is started for a result, so it is read through
        // getNextStartedActivityForResult and not getNextStartedActivity.
        assertEquals(HouseActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void listsHousematesWithWhoIsHomeAndWhatTheyOwe() throws Exception {
        ParseObject bill = new ParseObject("Bills");
        Map<String, Object> splits = new HashMap<>(), payments = new HashMap<>();
        // Each member owes 1500 of the 3000 total. ana's payment equals her split, and the
        // expected summaries give the bill to me and not to her.
        splits.put(me.getObjectId(), 1500);
        splits.put(ana.getObjectId(), 1500);
        payments.put(me.getObjectId(), "XX");
        payments.put(ana.getObjectId(), 1500);
        bill.put("companyName", "Water");
        bill.put("amount", 3000);
        // ana is the payee, yet the expected counts still put the bill on me.
        bill.put("billPayee", ana);
        bill.put("dueDate", new Date());
        bill.put("house", house);
        bill.put("splits", splits);
        bill.put("payments", payments);
        bill.put("status", "Active");
        bill.save();
        ParseObject chore = new ParseObject("Chores");
        chore.put("choreType", "Bins");
        // The chore is assigned to ana by me, and only ana's row counts it.
        chore.put("user", ana);
        chore.put("assignedBy", me);
        chore.put("dueDate", new Date());
        chore.put("recurrence", "Once");
        chore.put("house", house);
        chore.put("status", "Active");
        chore.save();

        // The counts come from the Bills and Chores tabs' last lists: look at both, then open Home again.
        HomeActivity before = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) before.getSlidingTabLayout().getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Each tab's list must show its one row before the next step, so both lists have loaded
        // before Home is built again.
        waitUntil(() -> ((ListView) before.findViewById(R.id.lv_bills)).getCount() == 1);
        tabs.getChildAt(2).performClick();
        waitUntil(() -> ((ListView) before.findViewById(R.id.choresfragment_uiChoresList)).getCount() == 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // fragment returns the first HomeFragment in the fragment manager, or null, and a null
        // would fail at getView.
        ListView list = fragment(home, HomeFragment.class).getView().findViewById(R.id.homefragment_uiHouseMateList);
        waitUntil(() -> list.getCount() == 2);

        // Rows are keyed by the displayed name because their order is not asserted. me has no name
        // put, so its row is found by username.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter inflate a fresh row for each position instead
            // of reading visible children.
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.housematelistitem_uiName), row);
        }
        View anaRow = rows.get("Ana Lopez"), myRow = rows.get(me.getUsername());
        assertEquals("1 chores, 0 bills", text(anaRow, R.id.housematelistitem_uiSummary));
        // ana was saved with isInsideHouseGeofence true, which must render as "Home Now".
        assertEquals("Home Now", text(anaRow, R.id.housematelistitem_uiLastSeen));
        assertEquals("0 chores, 1 bills", text(myRow, R.id.housematelistitem_uiSummary));
        assertTrue(text(myRow, R.id.housematelistitem_uiLastSeen).startsWith("Last Home: 2"));

        // The add button opens a chooser dialog, and its item 1 must start CreateChoreActivity.
        home.findViewById(R.id.homefragment_uiAdd).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(CreateChoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no cached house the home tab still lists the housemates, and a pull to refresh fetches the house. */
    @Test
    public void homeTabWithoutACachedHouse() throws Exception {
        // Signing up leaves the new user logged in, so the test logs back in as me.
        signUp("stranger");
        ParseUser.logIn(me.getUsername(), "secret1");
        // Only create runs first. The cache is cleared before the remaining lifecycle steps, so
        // results cached during creation are gone before the fragment is visible.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        ParseQuery.clearAllCachedResults();
        HomeFragment fragment = fragment(controller.start().postCreate(null).resume().visible().get(), HomeFragment.class);
        ListView list = fragment.getView().findViewById(R.id.homefragment_uiHouseMateList);
        waitUntil(() -> list.getCount() > 0);
        // The signed-up stranger has no house, so only the two housemates are listed.
        assertEquals(2, list.getCount());

        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.homefragment_uiSwipeView);
        swipe.setRefreshing(true);
        // The refresh is triggered by calling the layout's private mListener, read by reflection.
        // setRefreshing(true) first puts the spinner in the state a real pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Object presenter = ReflectionHelpers.getField(fragment, "presenter");
        // This passes only once the spinner is off and the fragment's presenter holds a non-null
        // house field.
        waitUntil(() -> !swipe.isRefreshing() && ReflectionHelpers.getField(presenter, "house") != null);
    }
}
