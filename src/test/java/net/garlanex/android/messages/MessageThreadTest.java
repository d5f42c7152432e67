/*
 * Robolectric tests of one message thread screen, opened with a message's object id in the
 * messageObjectId extra. open waits until the list has drawn rows. item reads a row's message
 * text, or null when row returns none, and pullToRefresh starts the swipe layout's refresh and
 * waits for it to end. One test adds an item, deletes the older one, refreshes after a server-side
 * edit and deletes the thread. The others delete the thread on the server first, then check that a
 * refresh keeps the shown item and that deletes fail with an alert.
 */
package net.garlanex.android.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.garlanex.android.R;
import net.garlanex.android.chores.HouseTest;
import net.garlanex.android.views.activities.impl.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageThreadTest extends HouseTest {
    /**
     * Set by open and read by the helpers, so open must run before them.
     */
    private MessageActivity thread;
    private ListView list;

    private void open(ParseObject message) {
        thread = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("messageObjectId", message.getObjectId())).setup().get();
        list = (ListView) thread.findViewById(R.id.message_uiMessageList);
        // getChildCount counts laid-out rows, so this waits for rows to be drawn, not just for the
        // adapter to fill.
        waitUntil(() -> list.getChildCount() > 0);
    }

    private String item(int position) {
        // row is called twice, and a null from it yields null instead of a NullPointerException.
        return row(list, position) == null ? null
                : ((TextView) row(list, position).findViewById(R.id.messagelistitem_uiMessage)).getText().toString();
    }

    private void pullToRefresh() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) thread.findViewById(R.id.message_uiSwipeView);
        swipe.setRefreshing(true);
        // The refresh runs through the layout's private mListener, read by reflection, after the
        // spinner is set as a real pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void addDeleteRefreshAndDeleteThread() throws Exception {
        newHouse();
        ParseObject message = message("Shopping", "Monday, 1 January 2024", "Milk please");
        open(message);
        assertEquals("Posted by: Ann", ((TextView) thread.findViewById(R.id.message_uiFromUser)).getText().toString());

        EditText text = (EditText) thread.findViewById(R.id.message_uiNewItemText);
        text.setText("Eggs too");
        thread.findViewById(R.id.message_uiSend).performClick();
        // The new item goes to the top: position 0 holds the newest text and the older one moves
        // to 1.
        waitUntil(() -> list.getAdapter().getCount() == 2 && "Eggs too".equals(item(0)) && "Milk please".equals(item(1)));
        // Sending also clears the input box.
        assertEquals("", text.getText().toString());

        // Row 1 is "Milk please", the older item.
        tapRowButton(list, 1, R.id.messagelistitem_uiDelete);
        waitUntil(() -> "Message Deleted".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
        message.fetch();
        // Each messageBody entry is a one-key map from date text to item text, so the value is
        // read through its single entry.
        List<Map<String, String>> body = message.getList("messageBody");
        assertEquals(1, body.size());
        assertEquals("Eggs too", body.get(0).values().iterator().next());

        // The thread is changed on the server by REST, outside the screen, and the refresh must
        // show the new first item.
        rest("PUT", "/classes/Messages/" + message.getObjectId(),
                "{\"messageBody\":[{\"Tuesday, 2 January 2024\":\"Bread\"},{\"Monday, 1 January 2024\":\"Eggs too\"}]}");
        pullToRefresh();
        assertEquals("Bread", item(0));

        // The header is clicked before the delete button. The activity must then finish with
        // result code 1, and the Messages row must be gone on the server.
        thread.findViewById(R.id.message_uiHeader).performClick();
        thread.findViewById(R.id.message_uiDelete).performClick();
        waitUntil(() -> thread.isFinishing());
        assertEquals(1, shadowOf(thread).getResultCode());
        assertTrue(ParseQuery.getQuery("Messages").whereEqualTo("objectId", message.getObjectId()).find().isEmpty());
    }

    /** Fragments-presenters §5.7: a failed reload (the thread was deleted meanwhile) was read as a message. */
    @Test
    public void refreshAfterThreadDeletedElsewhere() throws Exception {
        newHouse();
        ParseObject message = message("Party", "Monday, 1 January 2024", "Saturday?");
        open(message);
        // The thread is gone on the server, but the screen still shows it.
        rest("DELETE", "/classes/Messages/" + message.getObjectId(), null);
        pullToRefresh();
        // The failed reload leaves the last shown item in place, and the screen stays open.
        assertEquals("Saturday?", item(0));
        assertFalse(thread.isFinishing());
    }

    /** Deleting an item or the thread that was deleted elsewhere fails: the dialog closes with an alert. */
    @Test
    public void deletesAfterThreadDeletedElsewhere() throws Exception {
        newHouse();
        ParseObject message = message("Party", "Monday, 1 January 2024", "Saturday?");
        open(message);
        rest("DELETE", "/classes/Messages/" + message.getObjectId(), null);
        tapRowButton(list, 0, R.id.messagelistitem_uiDelete);
        // Right after the tap, the latest dialog is the progress dialog, and the same object shows
        // again for the thread delete below.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertEquals("Error deleting message", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        thread.findViewById(R.id.message_uiHeader).performClick();
        thread.findViewById(R.id.message_uiDelete).performClick();
        // Checked before any wait: the progress dialog shows as soon as the delete is clicked.
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        assertFalse(thread.isFinishing());
        assertEquals("Error deleting message", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
