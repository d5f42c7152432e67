/*
 * Shared fixtures for bill tests. The helpers write Bills records in the shape the app reads, open
 * the home screen and its Bills tab, tap list rows open to reach their buttons, and query the
 * server's REST API. They rely on state from AppTest (me, house, rest, waitUntil). A test calls
 * newHouse before bill or addHousemate, because both use house.
 */
package net.garlanex.android.bills;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.AppTest;
import net.garlanex.android.R;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.views.activities.impl.HomeActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.HashMap;

/** Bills tests: a signed-up user in a fresh house (newHouse); housemates are added with the master key. */
public abstract class BillsTest extends AppTest {
    protected String addHousemate(String name, String extra) throws Exception {
        // Adds a housemate to this test's current house. extra is empty or a JSON fragment
        // starting with a comma, such as ",\"payPalEmail\":...".
        return addHousemate(house, name, extra);
    }

    static ParseUser user(String id) {
        // Returns a pointer-only user for a known id, enough to store as billPayee or compare by
        // objectId.
        return ParseUser.createWithoutData(ParseUser.class, id);
    }

    /** An Active bill as the app stores it: pennies; splits and payments ("XX" = unpaid) by user id. */
    protected ParseObject bill(String name, int dueInDays, ParseUser payee, String billType, Object... splitsAndPayments) throws Exception {
        ParseObject bill = new ParseObject("Bills");
        HashMap<String, Object> splits = new HashMap<>(), payments = new HashMap<>();
        // Arguments come in triples of user id, split and payment. For example, (me, 1500, "XX",
        // bob, 1500, "1500.0") gives splits {me:1500, bob:1500} and payments {me:"XX",
        // bob:"1500.0"}.
        for (int i = 0; i < splitsAndPayments.length; i += 3) {
            splits.put((String) splitsAndPayments[i], splitsAndPayments[i + 1]);
            payments.put((String) splitsAndPayments[i], splitsAndPayments[i + 2]);
        }
        bill.put("companyName", name);
        // amount is fixed at 3000 pennies whatever the splits add up to; list tests rely on it
        // showing as £30.00.
        bill.put("amount", 3000);
        bill.put("billPayee", payee);
        bill.put("createdBy", me);
        // Due date comes from DateUtility.getDateEnd(dueInDays), the same helper tests use when
        // comparing due dates.
        bill.put("dueDate", DateUtility.getDateEnd(dueInDays));
        bill.put("house", house);
        if (billType != null) bill.put("billType", billType);
        bill.put("splits", splits);
        bill.put("payments", payments);
        bill.put("recurrence", "once");
        bill.put("status", "Active");
        bill.save();
        return bill;
    }

    protected ParseObject onlyBill() throws Exception {
        // ParseQuery.getFirst throws when nothing matches, so callers use this only once a bill is
        // known to be saved.
        return ParseQuery.getQuery("Bills").whereEqualTo("house", house).getFirst();
    }

    /** The Bills tab of the home screen, once it lists the given number of bills. */
    protected static ListView billsTab(HomeActivity home, int count) {
        ((ViewPager) home.findViewById(R.id.home_uiViewPager)).setCurrentItem(1);
        // Waits until the adapter count and the laid-out child count both equal count, so callers
        // can read rows with getChildAt straight away.
        ListView list = (ListView) home.findViewById(R.id.lv_bills);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    protected static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a row open (unless it is open already) and returns its action button. */
    protected static View rowButton(ListView list, int row, int button) {
        // A row's action buttons are looked up only after the row is tapped open. A synthetic
        // ACTION_UP at (0,0) opens it, and the wait covers the asynchronous re-layout.
        if (list.getChildAt(row).findViewById(button) == null) {
            list.getChildAt(row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            waitUntil(() -> list.getChildAt(row).findViewById(button) != null);
        }
        return list.getChildAt(row).findViewById(button);
    }

    static JSONObject find(String className, String where) throws Exception {
        // Results are ordered by createdAt, so index 0 is the oldest record. The where clause is
        // URL-encoded JSON.
        return rest("GET", "/classes/" + className + "?order=createdAt&where=" + URLEncoder.encode(where, "UTF-8"), null);
    }

    static String ptr(String className, String id) {
        // Builds the REST pointer JSON used inside where clauses, as in find("MangoPayment",
        // "{\"Bill\":" + ptr(...) + "}").
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + id + "\"}";
    }

    static <T extends Fragment> T fragment(Activity a, Class<T> c) {
        // Returns the first attached fragment of class c, or null when none is found.
        for (Fragment f : a.getFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }
}
