/*
 * Base for the tests that need a signed-up user in a fresh house. It seeds Parse rows for
 * housemates, chores and messages. It also opens HomeActivity on a tab, and it scrolls and taps
 * list rows by adapter position. It uses AppTest's house, me and waitUntil.
 */
package net.garlanex.android.chores;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import net.garlanex.android.AppTest;
import net.garlanex.android.R;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.views.activities.impl.HomeActivity;

import org.robolectric.Robolectric;

import java.util.Collections;

/** Chores and messages tests: a signed-up user in a fresh house (newHouse). */
public abstract class HouseTest extends AppTest {
    /** A housemate saved with the master key; names sort the house's housemates. */
    protected ParseUser addHousemate(String name) throws Exception {
        // Wraps the returned object id in a ParseUser pointer with no fields fetched; callers use
        // only its object id or store it as a pointer.
        return ParseObject.createWithoutData(ParseUser.class, addHousemate(house, name, ""));
    }

    /**
     * Seeds an active chore due at the end of tomorrow, with no recurrence set.
     */
    protected ParseObject chore(ParseUser user, String type, boolean cycle) throws Exception {
        ParseObject chore = new ParseObject("Chores");
        chore.put("choreType", type);
        chore.put("user", user);
        chore.put("house", house);
        chore.put("status", "Active");
        chore.put("cycleHousemate", cycle);
        chore.put("dueDate", DateUtility.getDateEnd(1));
        chore.save();
        return chore;
    }

    protected ParseObject message(String subject, String day, String text) throws Exception {
        ParseObject message = new ParseObject("Messages");
        message.put("subject", subject);
        message.put("fromUser", me);
        message.put("house", house);
        // The message body is a one-element list holding a map from the day key to the text.
        message.put("messageBody", Collections.singletonList(Collections.singletonMap(day, text)));
        message.save();
        return message;
    }

    /** HomeActivity on the given tab, once that tab's list holds rows. */
    protected HomeActivity home(int tab, int listId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.home_uiViewPager)).setCurrentItem(tab);
        final ListView list = (ListView) home.findViewById(listId);
        // Waits for the tab's list to lay out rows, not just for the activity to start.
        waitUntil(() -> list.getChildCount() > 0);
        return home;
    }

    /** Taps a row, then the button it shows. */
    protected static void tapRowButton(ListView list, int position, int buttonId) {
        // Scrolls position into view; until then row() returns null for it.
        list.setSelection(position);
        waitUntil(() -> row(list, position) != null);
        list.performItemClick(row(list, position), position, 0);
        // The buttons show only after the item click expands the row, and the row is looked up
        // again because the list may re-lay out its children.
        waitUntil(() -> row(list, position) != null && row(list, position).findViewById(buttonId).isShown());
        row(list, position).findViewById(buttonId).performClick();
    }

    protected static View row(ListView list, int position) {
        // Child index is adapter position minus first visible position; for example, position 11
        // with position 5 first visible is child 6. getChildAt returns null when the row is off
        // screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
