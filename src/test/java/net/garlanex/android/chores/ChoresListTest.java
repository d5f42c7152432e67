/*
 * Exercises the chores list on the home screen's chores tab against a live Parse store: marking a
 * chore done, deleting it, switching to completed chores, failed calls, and handing a cycling
 * chore on to the next housemate. Each test calls newHouse, seeds Chores rows with chore(), opens
 * the list through home(), and drives rows with tapRowButton. It then checks both the screen
 * (toasts, dialogs, row texts) and the stored rows. The saves and reloads run asynchronously, so
 * every check after a tap goes through waitUntil or an explicit polling loop.
 */
package net.garlanex.android.chores;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.model.Chore;
import net.garlanex.android.parse.toolkit.impl.ChoresToolkit;
import net.garlanex.android.views.activities.impl.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChoresListTest extends HouseTest {

    /**
     * Chores rows of the current house, oldest first, so index 0 is the seeded chore and later
     * indexes are rows the app created afterwards, such as the follow-up of a cycled chore.
     */
    private List<ParseObject> rows() throws Exception {
        return ParseQuery.getQuery("Chores").whereEqualTo("house", house).orderByAscending("createdAt").find();
    }

    /**
     * Returns null instead of throwing while the row at that adapter position is not a visible
     * child, so waitUntil can keep polling it until the list lays the row out.
     */
    private static String text(ListView list, int position, int id) {
        return row(list, position) == null ? null : ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listMarkDoneRotatesThenDelete() throws Exception {
        newHouse();
        ParseUser bob = addHousemate("Bob");
        // The only chore cycles, so marking it done should create a follow-up assigned to the
        // other housemate.
        chore(me, "Vacuum", true);

        HomeActivity home = home(2, R.id.choresfragment_uiChoresList);
        ListView list = (ListView) home.findViewById(R.id.choresfragment_uiChoresList);
        assertEquals("Vacuum", text(list, 0, R.id.choreslistitem_uiName));
        // chore() sets the due date to the end of tomorrow, which the list shows as "1 day".
        assertEquals("1 day", text(list, 0, R.id.choreslistitem_uiDueDate));
        tapRowButton(list, 0, R.id.choreslistitem_uiDone);
        // Let the reload land before the done row's slide animation ends, which must not drop a reloaded row.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Caps the wait at 20 seconds; the assertTrue below fails the test if the toast never
        // shows.
        long end = System.currentTimeMillis() + 20000;
        while (!"Chore Completed".equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue(System.currentTimeMillis() < end);
            // Runs main-looper tasks one at a time instead of idling the whole looper, so the
            // reload can be handled while the animation's later tasks are still queued; when the
            // looper is idle it sleeps so background Parse calls can finish.
            if (!looper.isIdle()) looper.runOneTask(); else Thread.sleep(20);
        }
        Thread.sleep(1000);
        // After the reload, row 0 is the follow-up chore, which shows the housemate's first name.
        waitUntil(() -> "Bob".equals(text(list, 0, R.id.choreslistitem_uiFirstName)));
        // rows.get(0) is the seeded chore, now done; rows.get(1) is the follow-up. chore() sets no
        // recurrence, so its "Once" value is written by the app.
        List<ParseObject> rows = rows();
        assertEquals("done", rows.get(0).getString("status"));
        assertEquals(bob.getObjectId(), rows.get(1).getParseUser("user").getObjectId());
        assertEquals("Active", rows.get(1).getString("status"));
        assertEquals("Once", rows.get(1).getString("recurrence"));

        // The list now holds only the follow-up, because the done original is not listed among
        // active chores.
        tapRowButton(list, 0, R.id.choreslistitem_uiDelete);
        // The deleted row's reload must land before the menu asks for the complete ones.
        waitUntil(() -> "Chore Deleted".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 0);
        // Only the done original is left in the store, so deleting removes the row rather than
        // changing its status.
        assertEquals(1, rows().size());

        // The menu switches the list to completed chores, where the done seeded chore is the only
        // row.
        shadowOf(home).clickMenuItem(R.id.choreslist_uiComplete);
        waitUntil(() -> "Vacuum".equals(text(list, 0, R.id.choreslistitem_uiName)));
        assertEquals(1, list.getAdapter().getCount());
        tapRowButton(list, 0, R.id.choreslistitem_uiDone);
        // Marking an already completed chore done shows a dialog instead of saving again.
        assertEquals("Chore Is Already Complete", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
    }

    /** Fragments-presenters §5.5: the done row was looked up by adapter position among the visible children. */
    @Test
    public void markDoneOnScrolledList() throws Exception {
        newHouse();
        // Twelve chores are more than the list shows at once, so position 11 has to be scrolled
        // into view.
        for (int i = 0; i < 12; i++) chore(me, "Chore " + i, false);
        ListView list = (ListView) home(2, R.id.choresfragment_uiChoresList).findViewById(R.id.choresfragment_uiChoresList);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        // The name is read from the adapter before the tap, so the stored row can be matched by
        // name after the reload reorders the list.
        String name = ((Chore) list.getAdapter().getItem(11)).getName();
        tapRowButton(list, 11, R.id.choreslistitem_uiDone);
        waitUntil(() -> "Chore Completed".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one chore is done, and it must be the one at adapter position 11, not whichever
        // child sits at index 11.
        assertEquals(name, ParseQuery.getQuery("Chores").whereEqualTo("house", house).whereEqualTo("status", "done").getFirst().getString("choreType"));
    }

    /** A failed done, delete or reload (the chore deleted elsewhere, then the session ended) closes its progress. */
    @Test
    public void failedCallsCloseTheirProgress() throws Exception {
        newHouse();
        ParseObject chore = chore(me, "Vacuum", false);
        HomeActivity home = home(2, R.id.choresfragment_uiChoresList);
        ListView list = (ListView) home.findViewById(R.id.choresfragment_uiChoresList);
        // Deleting the row from the store while the list still shows it makes the later done and
        // delete calls fail.
        chore.delete();
        tapRowButton(list, 0, R.id.choreslistitem_uiDone);
        // Captured right after the tap, the latest alert dialog is the progress dialog; the error
        // dialog only replaces it as the latest once the call fails.
        AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> !progress.isShowing());
        assertEquals("Error Completing Chore", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The earlier tap already showed this row's buttons, so delete is clicked directly.
        row(list, 0).findViewById(R.id.choreslistitem_uiDelete).performClick();
        waitUntil(() -> !progress.isShowing());
        assertEquals("Error Deleting Chore", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // With the sessions ended, the reload of completed chores fails.
        endSessions(me);
        shadowOf(home).clickMenuItem(R.id.choreslist_uiComplete);
        // The list is hidden while the reload runs and must be shown again once it fails.
        assertFalse(list.isShown());
        waitUntil(list::isShown);
    }

    @Test
    public void rotationWrapsToFirstHousemateAndOnlyWhenCycling() throws Exception {
        newHouse();
        // Each chore is held by the other housemate, so rotating forward from that holder has to
        // wrap back to this user.
        ParseUser zed = addHousemate("Zed");
        ChoresToolkit toolkit = new ChoresToolkit();
        chore(zed, "Mop", true);
        chore(zed, "Dust", false);
        // Calls ChoresToolkit directly with NETWORK_ONLY, skipping the screen and any cache, and
        // marks both active chores done.
        for (Chore chore : toolkit.getChores(ParseQuery.CachePolicy.NETWORK_ONLY, Chore.ChoreStatus.Active)) toolkit.setDone(chore);

        List<Chore> active = toolkit.getChores(ParseQuery.CachePolicy.NETWORK_ONLY, Chore.ChoreStatus.Active);
        // Only the cycling chore gets a successor; the non-cycling one simply completes, so there
        // are two complete chores and one active.
        assertEquals(1, active.size());
        assertEquals("Mop", active.get(0).getName());
        assertEquals(me.getObjectId(), active.get(0).getUser().getParseUser().getObjectId());
        assertEquals(2, toolkit.getChores(ParseQuery.CachePolicy.NETWORK_ONLY, Chore.ChoreStatus.Complete).size());
    }
}
