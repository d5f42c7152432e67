/*
 * Drives chore creation end to end against the Parse store. Saving with no housemate chosen is
 * refused with a dialog. A chore type picked in SelectChoreActivity is passed back by hand as an
 * activity result. After the due date, weekly repeat, cycling and housemate are set, saving must
 * finish the activity, and the stored Chores row is checked field by field.
 */
package net.garlanex.android.chores;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.views.activities.impl.CreateChoreActivity;
import net.garlanex.android.views.activities.impl.SelectChoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateChoreTest extends HouseTest {

    @Test
    public void createChoreForHousemate() throws Exception {
        newHouse();
        ParseUser bob = addHousemate("Bob");
        // setup() takes the activity through create, start and resume, so its views and menu can
        // be used at once.
        CreateChoreActivity create = Robolectric.buildActivity(CreateChoreActivity.class).setup().get();

        shadowOf(create).clickMenuItem(R.id.save_chore);
        assertEquals("Please select a housemate", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

        create.findViewById(R.id.createchore_uiChoreOther).performClick();
        // The other-chore button starts SelectChoreActivity; the same intent is used to build that
        // activity and to deliver its result back.
        Intent pick = shadowOf(create).getNextStartedActivity();
        SelectChoreActivity select = Robolectric.buildActivity(SelectChoreActivity.class, pick).setup().get();
        ListView chores = (ListView) select.findViewById(R.id.selectchore_uiChoreList);
        // Position 21 is the list entry that the assertion below expects to come back as "Mop";
        // picking it finishes the picker.
        chores.performItemClick(null, 21, 0);
        assertTrue(select.isFinishing());
        // Activities built separately by Robolectric are not linked, so the picker's result code
        // and intent are handed to onActivityResult by hand.
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Mop", ((TextView) create.findViewById(R.id.createchore_uiChore1)).getText().toString());

        create.findViewById(R.id.createchore_uiDueThreeDays).performClick();
        create.findViewById(R.id.createchore_uiRepeatWeekly).performClick();
        ((Switch) create.findViewById(R.id.createchore_uiCycleHouseMates)).setChecked(true);
        LinearLayout mates = (LinearLayout) create.findViewById(R.id.createchore_uiSelectHouseMateContainer);
        // Finds the housemate row by its displayed name; clicking that row's avatar selects the
        // housemate.
        for (int i = 0; i < mates.getChildCount(); i++) {
            View mate = mates.getChildAt(i);
            if ("Bob".equals(((TextView) mate.findViewById(R.id.selecthousemate_uiName)).getText().toString())) {
                mate.findViewById(R.id.selecthousemate_uiAvatar).performClick();
            }
        }
        shadowOf(create).clickMenuItem(R.id.save_chore);
        waitUntil(() -> "New Chore Created".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());
        assertEquals(1, shadowOf(create).getResultCode());

        ParseObject chore = ParseQuery.getQuery("Chores").whereEqualTo("house", house).getFirst();
        assertEquals("Mop", chore.getString("choreType"));
        assertEquals(bob.getObjectId(), chore.getParseUser("user").getObjectId());
        assertEquals(me.getObjectId(), chore.getParseUser("assignedBy").getObjectId());
        assertEquals("Weekly", chore.getString("recurrence"));
        assertTrue(chore.getBoolean("cycleHousemate"));
        assertEquals("Active", chore.getString("status"));
        // Compared in whole seconds, so a sub-second difference between the stored date and the
        // recomputed end of day does not fail the test.
        assertEquals(DateUtility.getDateEnd(3).getTime() / 1000, chore.getDate("dueDate").getTime() / 1000);
    }
}
