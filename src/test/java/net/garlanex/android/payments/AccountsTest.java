/*
 * Tests the utilities accounts screen, the rent account form, the account parser and the
 * repository against the backend, each starting from a payer with a house set up by PaymentsTest.
 * The backend is expected to list the payees BRITISH GAS and NPOWER. row finds a list entry by its
 * owner name. icon reports which drawable resource an ImageView was created from, so a test can
 * tell ic_cross (no reference) from ic_ok. The UI tests wait on toasts and list contents, then
 * query MangoBank and MangoBankWireRef to check what was stored.
 */
package net.garlanex.android.payments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.parse.parsers.impl.UtilitiesAccountParser;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;
import net.garlanex.android.repository.impl.UtilitiesAccountsRepository;
import net.garlanex.android.views.activities.impl.RentSetupActivity;
import net.garlanex.android.views.activities.impl.UtilitiesAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends PaymentsTest {

    /**
     * Only attached children are scanned, so a row that is off screen or not yet laid out is
     * reported as null. This lets callers poll until the row appears.
     */
    private static View row(RecyclerView list, String owner) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (owner.equals(((TextView) row.findViewById(R.id.tv_owner_name)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Relies on Robolectric's drawable shadow remembering the resource id it was inflated from.
     * Comparing against R.drawable constants avoids comparing bitmaps.
     */
    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void utilityAccountsGetAReferenceNumber() throws Exception {
        payer();
        house();
        UtilitiesAccountActivity activity = Robolectric.buildActivity(UtilitiesAccountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_utilities_accounts);
        // Waits for the BRITISH GAS row, that is, until the list has loaded. No rent account
        // exists yet, so the rent header shows "Tap to set up".
        waitUntil(() -> row(list, "BRITISH GAS") != null);
        assertEquals("Tap to set up", ((TextView) activity.findViewById(R.id.tv_rent_owner_name)).getText().toString());
        assertEquals(R.drawable.ic_cross, icon(row(list, "BRITISH GAS"), R.id.iv_ref_added));
        row(list, "BRITISH GAS").performClick();
        // Idling the main looper commits the dialog fragment shown by the click. get(0) assumes it
        // is the activity's only fragment.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((EditText) shadowOf(dialog).getView()).setText("CUST-123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Account number added".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again on each poll because the list may rebind after the reference
        // is saved. The icon is expected to flip from ic_cross to ic_ok.
        waitUntil(() -> row(list, "BRITISH GAS") != null && icon(row(list, "BRITISH GAS"), R.id.iv_ref_added) == R.drawable.ic_ok);
        // include("MangoBank") fetches the linked payee, so its owner name can be checked without
        // a second query.
        ParseObject ref = ParseQuery.getQuery("MangoBankWireRef").whereEqualTo("user", me).include("MangoBank").getFirst();
        assertEquals("CUST-123", ref.getString("BankWireRef"));
        assertEquals("BRITISH GAS", ref.getParseObject("MangoBank").getString("OwnerName"));
    }

    @Test
    public void rentAccountSetUpAndDelete() throws Exception {
        payer();
        house();
        // The controller is kept so the activity can later be taken through pause, stop, restart,
        // start and resume, which makes it reload after the rent screen closes.
        ActivityController<UtilitiesAccountActivity> accounts = Robolectric.buildActivity(UtilitiesAccountActivity.class).setup();
        UtilitiesAccountActivity activity = accounts.get();
        // The setup row is enabled only after loading, so clicking earlier could start nothing.
        waitUntil(() -> activity.findViewById(R.id.rl_tap_to_setup).isEnabled());
        activity.findViewById(R.id.rl_tap_to_setup).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentSetupActivity.class.getName(), next.getComponent().getClassName());
        RentSetupActivity setup = Robolectric.buildActivity(RentSetupActivity.class, next).setup().get();
        // Values go in fill's field order: payee name, address, account number, sort code, payment
        // reference.
        fill(setup, "Mr Landlord", "1 High St", "12345678", "12-34-56", "FLAT 2");
        setup.findViewById(R.id.bt_save_rent_account).performClick();
        waitUntil(setup::isFinishing);
        assertEquals("Rent account added", ShadowToast.getTextOfLatestToast());
        ParseObject bank = ParseQuery.getQuery("MangoBank").whereEqualTo("house", me.getParseObject("house")).getFirst();
        assertEquals("12345678", bank.getString("AccountNumber"));
        assertEquals("FLAT 2", bank.getString("BankWireRef"));

        // The lifecycle cycle is what refreshes the header. The header is then expected to show
        // the payee name and ic_ok.
        accounts.pause().stop().restart().start().resume();
        TextView rent = activity.findViewById(R.id.tv_rent_owner_name);
        waitUntil(() -> "Mr Landlord".equals(rent.getText().toString()));
        assertEquals(R.drawable.ic_ok, icon(activity.getWindow().getDecorView(), R.id.iv_rent_added));
        activity.findViewById(R.id.rl_tap_to_setup).performClick();
        setup = Robolectric.buildActivity(RentSetupActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The sort code was typed as "12-34-56" but is shown as "123456" when the existing account
        // is reopened.
        assertEquals("123456", ((TextView) setup.findViewById(R.id.et_sort_code)).getText().toString());
        // With an account already present, the payee name cannot be edited, and the same save
        // button leads to a confirmation dialog that deletes the account.
        assertFalse(setup.findViewById(R.id.et_payee_name).isEnabled());
        setup.findViewById(R.id.bt_save_rent_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(setup::isFinishing);
        assertEquals("Rent account deleted", ShadowToast.getTextOfLatestToast());
        // Deletion removes the house's MangoBank row. After another lifecycle cycle the header
        // goes back to "Tap to set up".
        assertTrue(ParseQuery.getQuery("MangoBank").whereEqualTo("house", me.getParseObject("house")).find().isEmpty());
        accounts.pause().stop().restart().start().resume();
        waitUntil(() -> "Tap to set up".equals(rent.getText().toString()));
    }

    @Test
    public void rentFormNeedsEveryFieldAndAValidAccountNumber() throws Exception {
        payer();
        house();
        RentSetupActivity setup = Robolectric.buildActivity(RentSetupActivity.class).setup().get();
        // A 7-digit account number with an empty reference keeps save disabled. Once all five
        // fields are non-empty the button enables, and the account number is only checked on
        // click, which gives the toast while the screen stays open.
        fill(setup, "Mr Landlord", "1 High St", "1234567", "123456", "");
        assertFalse(setup.findViewById(R.id.bt_save_rent_account).isEnabled());
        ((EditText) setup.findViewById(R.id.et_payment_reference)).setText("FLAT 2");
        assertTrue(setup.findViewById(R.id.bt_save_rent_account).isEnabled());
        setup.findViewById(R.id.bt_save_rent_account).performClick();
        waitUntil(() -> "The account number must have 8 digits".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setup.isFinishing());
    }

    @Test
    public void parserFindsTheHouseRentAccount() throws Exception {
        payer();
        house();
        Map<String, Object> p = new HashMap<>();
        p.put("OwnerName", "Mr Landlord");
        p.put("OwnerAddress", "1 High St");
        p.put("AccountNumber", "12345678");
        p.put("SortCode", "123456");
        p.put("BankWireRef", "FLAT 2");
        // Creates the house's rent account through the same cloud function the form would use.
        // listMangoBanks then returns it mixed with the utility payees.
        ParseCloud.callFunction("createRentMangoBank", p);
        UtilitiesAccountParser parser = new UtilitiesAccountParser();
        List<HashMap<String, Object>> raw = ParseCloud.callFunction("listMangoBanks", new HashMap<String, Object>());
        UtilitiesAccount rent = parser.getRentAccountFromList(raw);
        assertEquals("Mr Landlord", rent.getOwnerName());
        assertEquals("FLAT 2", rent.getRefNumber());
        for (UtilitiesAccount account : parser.fromListParseObjects(raw)) {
            if ("NPOWER".equals(account.getOwnerName())) {
                assertFalse(account.isRentAccount());
                // A utility with no reference yields an empty string, not null.
                assertEquals("", account.getRefNumber());
            }
        }
    }

    @Test
    public void addingAReferenceGivesBackTheAccount() throws Exception {
        payer();
        house();
        List<HashMap<String, Object>> raw = ParseCloud.callFunction("listMangoBanks", new HashMap<String, Object>());
        UtilitiesAccount npower = null;
        for (UtilitiesAccount account : new UtilitiesAccountParser().fromListParseObjects(raw)) {
            if ("NPOWER".equals(account.getOwnerName())) npower = account;
        }
        // Assumes the backend lists NPOWER. If it does not, npower stays null and this line
        // throws.
        npower.setRefNumber("NP-1");
        List<UtilitiesAccount> added = new ArrayList<>();
        // Results are collected into a list from the callback. onError does nothing, so a failure
        // shows up only as the wait never succeeding.
        new UtilitiesAccountsRepository().addUtilitiesAccount(npower, new IUtilitiesAccountsRepository.OnAddAndGetUtilitiesAccountCallback() {
            public void onSuccess(UtilitiesAccount account) { added.add(account); }
            public void onError(String error) {}
        });
        waitUntil(() -> !added.isEmpty());
        // Name and reference are joined so that one assertion checks that the returned account is
        // NPOWER with the new reference.
        assertEquals("NPOWER NP-1", added.get(0).getOwnerName() + " " + added.get(0).getRefNumber());
    }

    /**
     * values must follow the ids order and hold at least five entries. With fewer, the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(RentSetupActivity setup, String... values) {
        int[] ids = {R.id.et_payee_name, R.id.et_payee_address, R.id.et_account_number, R.id.et_sort_code, R.id.et_payment_reference};
        for (int i = 0; i < ids.length; i++) ((EditText) setup.findViewById(ids[i])).setText(values[i]);
    }
}
