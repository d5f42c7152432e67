/*
 * Exercises the messages tab of the home screen against the backend, using the house, user and
 * helpers inherited from HouseTest. One test seeds a message, posts a second one through the
 * create screen and checks that the list puts the newer one first and that the stored record has
 * the right sender and body. The other test ends the user's sessions before the screen loads and
 * checks that the list still becomes visible. subject reads a row's subject text and returns null
 * for a missing row, so it can sit inside polled wait conditions.
 */
package net.garlanex.android.messages;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.garlanex.android.R;
import net.garlanex.android.chores.HouseTest;
import net.garlanex.android.views.activities.impl.CreateMessageActivity;
import net.garlanex.android.views.activities.impl.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends HouseTest {

    /**
     * Returns null instead of throwing when the row helper finds no row at that position, so a
     * waitUntil condition can be checked before the list has filled.
     */
    private static String subject(ListView list, int position) {
        return row(list, position) == null ? null
                : ((TextView) row(list, position).findViewById(R.id.messageslistitem_uiSubject)).getText().toString();
    }

    @Test
    public void postMessageShowsNewestFirst() throws Exception {
        newHouse();
        message("Bins", "Monday, 1 January 2024", "Bins go out on Monday");
        // Page 3 is the same view pager index that the second test sets directly on
        // home_uiViewPager.
        HomeActivity home = home(3, R.id.messagesfragment_uiMessagesList);
        ListView list = (ListView) home.findViewById(R.id.messagesfragment_uiMessagesList);
        assertEquals("Bins", subject(list, 0));

        home.findViewById(R.id.messagesfragment_uiPostMessageButton).performClick();
        // The intent is kept because the same object is handed back to receiveResult below, which
        // is what makes the home screen reload its list.
        Intent post = shadowOf(home).getNextStartedActivity();
        CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class, post).setup().get();
        ((EditText) create.findViewById(R.id.createmessage_uiSubject)).setText("Boiler");
        ((EditText) create.findViewById(R.id.createmessage_uiMessage)).setText("Engineer comes Tuesday");
        create.findViewById(R.id.createmessage_uiPost).performClick();
        // The toast is awaited first, so isFinishing is only checked once the post has completed.
        waitUntil(() -> "New Message Posted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());

        // Delivers result code 0 for the post intent. The check that follows expects "Boiler" at
        // row 0 and "Bins" at row 1, that is, newest first.
        shadowOf(home).receiveResult(post, 0, null);
        waitUntil(() -> "Boiler".equals(subject(list, 0)) && "Bins".equals(subject(list, 1)));
        ParseObject saved = ParseQuery.getQuery("Messages").whereEqualTo("house", house).whereEqualTo("subject", "Boiler").getFirst();
        assertEquals(me.getObjectId(), saved.getParseUser("fromUser").getObjectId());
        List<Map<String, String>> body = saved.getList("messageBody");
        // messageBody is a list of maps keyed by a formatted date, in the same shape as the seeded
        // "Monday, 1 January 2024". Today's key is rebuilt with the pattern "EEEE, d MMMM yyyy" in
        // the default locale, so the check only matches if the app formats the key the same way.
        assertEquals("Engineer comes Tuesday", body.get(0).get(new SimpleDateFormat("EEEE, d MMMM yyyy").format(new Date())));
    }

    /** A list that fails to load (the session ended) stops its progress view. */
    @Test
    public void failedLoadStopsItsProgress() throws Exception {
        newHouse();
        // Sessions are ended before the activity is built, so the list's first load runs without a
        // valid session.
        endSessions(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.home_uiViewPager)).setCurrentItem(3);
        ListView list = (ListView) home.findViewById(R.id.messagesfragment_uiMessagesList);
        // Right after the page switch the list is hidden. The test passes only once it becomes
        // shown, which is how it tells that the progress view was stopped.
        assertFalse(list.isShown());
        waitUntil(list::isShown);
    }
}
