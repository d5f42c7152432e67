/*
 * Tests CreateNewBillActivity, whose housemate, direct and rent forms are fragments of one
 * activity. Each test fills fields and taps save. It then reads the stored Bills record back from
 * the server to check name, amount, payee, splits and due date, with amounts in pennies. The
 * fields bob and activity are set by page or directly by the test and must be set before saved()
 * runs. Other cases cover: names or accounts picked on child screens whose results are fed back by
 * hand, saves that fail and are retried, a form opened offline, and a house that cannot be loaded.
 */
package net.garlanex.android.bills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.tools.helpers.CurrencyHelper;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.views.activities.impl.CreateNewBillActivity;
import net.garlanex.android.views.activities.impl.SelectBillActivity;
import net.garlanex.android.views.activities.impl.UtilitiesAccountsToPayActivity;
import net.garlanex.android.views.fragments.impl.DirectBillFragment;
import net.garlanex.android.views.fragments.impl.HousemateBillFragment;
import net.garlanex.android.views.fragments.impl.RentBillFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateBillTest extends BillsTest {
    /**
     * Housemate id; saved() reads the second split and the unpaid payment under it.
     */
    String bob;
    /**
     * The screen under test; saved() checks that it closed with RESULT_OK.
     */
    CreateNewBillActivity activity;

    View page(Class<? extends android.app.Fragment> c) throws Exception {
        // Creates a house and one housemate, opens the screen, and returns the view of the form
        // fragment c.
        newHouse();
        bob = addHousemate("Bob Smith", "");
        activity = Robolectric.buildActivity(CreateNewBillActivity.class).setup().get();
        return fragment(activity, c).getView();
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps a form's save button and waits until its progress dialog closes. */
    static void save(View form, int id) {
        form.findViewById(id).performClick();
        // The latest dialog right after the click is taken as the progress dialog. The wait ends
        // when it closes, whether the save worked or failed.
        Dialog saving = ShadowDialog.getLatestDialog();
        waitUntil(() -> !saving.isShowing());
    }

    /** Ann's rent account, paid with reference FLAT-1. */
    static void rentAccount() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("OwnerName", "Lettings Ltd"); p.put("OwnerAddress", "1 High St"); p.put("AccountNumber", "12345678");
        p.put("SortCode", "112233"); p.put("BankWireRef", "FLAT-1"); p.put("Type", "GB");
        // Creates the rent bank account through a cloud function; the rent form later reads its
        // owner name and reference.
        ParseCloud.callFunction("createRentMangoBank", p);
    }

    ParseObject bill(String name) throws Exception {
        // Looks up by house and name, for tests that store more than one bill.
        return ParseQuery.getQuery("Bills").whereEqualTo("house", house).whereEqualTo("companyName", name).getFirst();
    }

    /** The screen closed with RESULT_OK after saving this bill; splits in pennies, Ann's then Bob's. */
    void saved(ParseObject bill, String name, double amount, String payee, double mine, double bobs) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, bill.getString("companyName"));
        // Amounts and splits compare as doubles with zero tolerance, so pennies must match
        // exactly.
        assertEquals(amount, bill.getDouble("amount"), 0);
        assertEquals(payee, bill.getParseUser("billPayee").getObjectId());
        assertEquals(mine, ((Number) bill.getMap("splits").get(me.getObjectId())).doubleValue(), 0);
        assertEquals(bobs, ((Number) bill.getMap("splits").get(bob)).doubleValue(), 0);
        // Only the housemate's payment is checked as unpaid; the user's own entry is not checked
        // here.
        assertEquals("XX", bill.getMap("payments").get(bob));
    }

    @Test
    public void createHousemateBillWithTypedNameOwnerAndPhoto() throws Exception {
        View form = page(HousemateBillFragment.class);
        // "Other": a typed name comes back with result code 1.
        form.findViewById(R.id.bt_create_bill_other).performClick();
        // The Other button starts SelectBillActivity. Its result comes from a real picker and is
        // delivered back by hand.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectBillActivity picker = Robolectric.buildActivity(SelectBillActivity.class, pick).setup().get();
        type(picker.getWindow().getDecorView(), R.id.selectbill_uiBillText, "Window cleaner");
        picker.findViewById(R.id.selectbill_uiOk).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(form, R.id.et_amount, "30");
        // Sets the due date one week ahead, checked against getDateEnd(7) below.
        form.findViewById(R.id.bt_in_one_week).performClick();

        // Saving before a payee is chosen is blocked with an alert.
        form.findViewById(R.id.bt_save_bill).performClick();
        assertEquals("Please select who the bill is paid to", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        LinearLayout owners = (LinearLayout) form.findViewById(R.id.ll_account_holder_container);
        // Finds the housemate's row by first name among the account holders and taps its avatar to
        // make them the payee.
        for (int i = 0; i < owners.getChildCount(); i++)
            if ("Bob".equals(((TextView) owners.getChildAt(i).findViewById(R.id.selecthousemate_uiName)).getText().toString()))
                owners.getChildAt(i).findViewById(R.id.selecthousemate_uiAvatar).performClick();
        // The menu item starts the camera. The RESULT_OK reply carries a 40x30 bitmap in the data
        // extra, which the screen attaches.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.createnewbill_uiTakePhoto));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(ShadowToast.showedToast("Photo attached"));
        form.findViewById(R.id.bt_save_bill).performClick();
        waitUntil(() -> ShadowToast.showedToast("New bill created"));

        ParseObject bill = onlyBill();
        // £30 gives 3000 pennies, split 1500/1500, with the housemate as payee.
        saved(bill, "Window cleaner", 3000, bob, 1500, 1500);
        assertNotNull(bill.getParseFile("billImage").getData());
        // Both dates are divided by 1000, so only whole seconds must match.
        assertEquals(DateUtility.getDateEnd(7).getTime() / 1000, bill.getDate("dueDate").getTime() / 1000);
    }

    @Test
    public void createDirectBillToAnAccountPickedWithItsReference() throws Exception {
        View form = page(DirectBillFragment.class);
        form.findViewById(R.id.bt_other_pay).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Kept as a controller so the screen can be sent through stop and restart.
        ActivityController<UtilitiesAccountsToPayActivity> screen = Robolectric.buildActivity(UtilitiesAccountsToPayActivity.class, pick).setup();
        UtilitiesAccountsToPayActivity accounts = screen.get();
        RecyclerView rows = (RecyclerView) accounts.findViewById(R.id.rv_accounts_to_pay);
        // At least two account rows must load before the pick.
        waitUntil(() -> rows.getChildCount() > 1);
        // Left and come back to: the reference added next still reaches the screen.
        screen.pause().stop().restart().start().resume();
        // The wanted account is at row 0 or 1; the first row's owner name decides which.
        int row = "BRITISH GAS".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_owner_name)).getText().toString()) ? 0 : 1;
        // An account without a reference asks for one first, then is picked again.
        rows.getChildAt(row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("BG-4242");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedToast("Account number added"));
        // Taps the row again on each poll until the screen finishes with its pick, as the list may
        // re-bind after the reference is added.
        waitUntil(() -> { if (rows.getChildCount() > row) rows.getChildAt(row).performClick(); return accounts.isFinishing(); });
        shadowOf(activity).receiveResult(pick, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        type(form, R.id.et_total, "45.50");
        form.findViewById(R.id.bt_save_bill).performClick();
        waitUntil(() -> ShadowToast.showedToast("New bill created"));

        ParseObject bill = onlyBill();
        // 45.50 gives 4550 pennies, 2275 each, with the user as payee.
        saved(bill, "BRITISH GAS", 4550, me.getObjectId(), 2275, 2275);
        assertEquals("Direct", bill.getString("billType"));
        assertEquals("BG-4242", bill.getString("BankWireRef"));
        assertEquals("BRITISH GAS", bill.getParseObject("MangoBank").fetch().getString("OwnerName"));
    }

    @Test
    public void firstDirectBillGoesToTheAccountShownAsDefault() throws Exception {
        View form = page(DirectBillFragment.class);
        // The default account's name fills the button asynchronously.
        waitUntil(() -> "NPOWER".equals(((Button) form.findViewById(R.id.bt_defaylt_pay)).getText().toString()));
        type(form, R.id.et_total, "20");
        form.findViewById(R.id.bt_save_bill).performClick();
        waitUntil(() -> ShadowToast.showedToast("New bill created"));

        ParseObject bill = onlyBill();
        // £20 gives 2000 pennies, split 1000/1000, to the account shown as default.
        saved(bill, "NPOWER", 2000, me.getObjectId(), 1000, 1000);
        assertEquals("NPOWER", bill.getParseObject("MangoBank").fetch().getString("OwnerName"));
    }

    @Test
    public void createRentBillWithOwnReference() throws Exception {
        newHouse();
        rentAccount();
        bob = addHousemate("Bob", "");
        activity = Robolectric.buildActivity(CreateNewBillActivity.class).setup().get();
        View form = fragment(activity, RentBillFragment.class).getView();
        EditText ref = (EditText) form.findViewById(R.id.et_payment_reference);
        // The reference field becomes enabled once the rent account has loaded, prefilled with its
        // reference.
        waitUntil(ref::isEnabled);
        assertEquals("Lettings Ltd", ((EditText) form.findViewById(R.id.et_payee_name)).getText().toString());
        assertEquals("FLAT-1", ref.getText().toString());
        type(form, R.id.et_total, "1200");
        ref.setText("FLAT-1 ANN");
        form.findViewById(R.id.bt_save_rent).performClick();
        waitUntil(() -> ShadowToast.showedToast("New bill created"));

        ParseObject bill = onlyBill();
        // £1200 gives 120000 pennies, 60000 each. A rent bill takes the account owner's name as
        // its name.
        saved(bill, "Lettings Ltd", 120000, me.getObjectId(), 60000, 60000);
        assertEquals("Rent", bill.getString("billType"));
        assertEquals("FLAT-1 ANN", bill.getString("BankWireRef"));
        // The edited reference is also stored for the user in a MangoBankWireRef record.
        assertEquals("FLAT-1 ANN", find("MangoBankWireRef", "{\"user\":" + ptr("_User", me.getObjectId()) + "}")
                .getJSONArray("results").getJSONObject(0).getString("BankWireRef"));
    }

    @Test
    public void formsTakeAPartialAmountTodayAndASecondSaveAfterAFailedOne() throws Exception {
        newHouse();
        rentAccount();
        bob = addHousemate("Bob Smith", "");
        activity = Robolectric.buildActivity(CreateNewBillActivity.class).setup().get();
        View direct = fragment(activity, DirectBillFragment.class).getView(), mate = fragment(activity, HousemateBillFragment.class).getView(),
                rent = fragment(activity, RentBillFragment.class).getView();
        waitUntil(() -> "NPOWER".equals(((Button) direct.findViewById(R.id.bt_defaylt_pay)).getText().toString())
                && rent.findViewById(R.id.et_payment_reference).isEnabled());
        // Typing starts with the decimal point; saved so, it asks for an amount.
        type(direct, R.id.et_total, ".");
        type(rent, R.id.et_total, ".");
        type(mate, R.id.et_amount, ".");
        mate.findViewById(R.id.bt_create_bill_custom).performClick();
        mate.findViewById(R.id.bt_save_bill).performClick();
        assertEquals("Please enter an amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(direct, R.id.et_total, "20");
        type(rent, R.id.et_total, "1200");
        type(mate, R.id.et_amount, "30");
        ((LinearLayout) mate.findViewById(R.id.ll_account_holder_container)).getChildAt(1) // Bob, after Ann
                .findViewById(R.id.selecthousemate_uiAvatar).performClick();
        // Picking one week and then today leaves the due date at today, checked against
        // getDateEnd(0) below.
        for (View form : new View[] {direct, mate}) {
            form.findViewById(R.id.bt_in_one_week).performClick();
            form.findViewById(R.id.bt_today).performClick();
        }

        // With the user's sessions ended, all three saves fail; save() waits for each progress
        // dialog to close.
        endSessions(me);
        save(direct, R.id.bt_save_bill);
        save(mate, R.id.bt_save_bill);
        save(rent, R.id.bt_save_rent);
        assertTrue(ShadowToast.showedToast("The bill could not be created"));
        // Logs in again as the same user, so the forms can be saved again with the data already
        // typed.
        me = ParseUser.logIn(me.getUsername(), "secret1");
        direct.findViewById(R.id.bt_save_bill).performClick();
        mate.findViewById(R.id.bt_save_bill).performClick();
        rent.findViewById(R.id.bt_save_rent).performClick();
        // The three saves run at once, so the test waits until the house holds three bills.
        waitUntil(() -> ParseQuery.getQuery("Bills").whereEqualTo("house", house).count() == 3);

        saved(bill("NPOWER"), "NPOWER", 2000, me.getObjectId(), 1000, 1000);
        // The housemate form's bill is expected under the name Groceries.
        saved(bill("Groceries"), "Groceries", 3000, bob, 1500, 1500);
        saved(bill("Lettings Ltd"), "Lettings Ltd", 120000, me.getObjectId(), 60000, 60000);
        for (String name : new String[] {"NPOWER", "Groceries"})
            assertEquals(DateUtility.getDateEnd(0).getTime() / 1000, bill(name).getDate("dueDate").getTime() / 1000);
    }

    @Test
    public void rentBillOpenedOfflineSplitsTheTotalBetweenHousemates() throws Exception {
        newHouse();
        rentAccount();
        bob = addHousemate("Bob", "");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the screen opens offline, and the rent form must still become
        // usable. The network is restored before saving.
        shadowOf(network).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(CreateNewBillActivity.class).setup().get();
        View form = fragment(activity, RentBillFragment.class).getView();
        waitUntil(form.findViewById(R.id.et_payment_reference)::isEnabled);
        type(form, R.id.et_total, "1200");
        shadowOf(network).setActiveNetworkInfo(online);
        save(form, R.id.bt_save_rent);
        // The rent total is still split evenly, 60000 pennies each.
        saved(onlyBill(), "Lettings Ltd", 120000, me.getObjectId(), 60000, 60000);
    }

    @Test
    public void billScreenClosesWhenTheHouseCannotBeLoaded() throws Exception {
        newHouse();
        // Deleting the house record through REST makes the screen's house load fail.
        rest("DELETE", "/classes/HouseName/" + house.getObjectId(), null);
        activity = Robolectric.buildActivity(CreateNewBillActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("The bill could not be created"));
    }

    @Test
    public void shareShowsAsItIsStored() {
        // £50.50 split four ways is 12.625 each: the split view must show what roundPiece stores.
        assertEquals(12.63, CurrencyHelper.roundPiece(50.50 / 4), 0);
        // format must round 12.625 up to £12.63 as well, matching roundPiece.
        assertEquals("£12.63", CurrencyHelper.format(50.50 / 4));
        // Pads to two decimals, so 3.5 shows as £3.50.
        assertEquals("£3.50", CurrencyHelper.format(3.5));
    }
}
