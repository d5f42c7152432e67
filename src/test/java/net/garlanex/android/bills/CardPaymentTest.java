/*
 * Tests paying a Direct bill by card through ConfirmPaymentActivity. directBill sets up a payment
 * user, a default card, and a bill tied to a bank account with a reference. The tests check the
 * confirmation fields, a promo code, a refused and then accepted charge, the 3D Secure redirect,
 * and error reporting from PaymentRepository. Whether a charge succeeds depends on two server
 * config switches that paid() sets. The @After method and the finally blocks clear them, so other
 * tests see refusals.
 */
package net.garlanex.android.bills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.model.Secure3DModel;
import net.garlanex.android.repository.IPaymentRepository;
import net.garlanex.android.repository.impl.BillRepository;
import net.garlanex.android.repository.impl.PaymentRepository;
import net.garlanex.android.views.activities.impl.ConfirmPaymentActivity;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.Secure3DWebViewActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card payments. The only bills tests that turn the payment stand-in's global "paid" switches on: briefly, reset after. */
public class CardPaymentTest extends BillsTest {

    static void paid(boolean paid, boolean secure3D) throws Exception {
        // Writes both parameters through the REST config endpoint: true turns a switch on, a
        // Delete op removes it. masterKeyOnly marks both as readable with the master key only.
        rest("PUT", "/config", "{\"params\":{\"paymentsStandInPaid\":" + (paid ? "true" : "{\"__op\":\"Delete\"}")
                + ",\"paymentsStandInSecure3D\":" + (secure3D ? "true" : "{\"__op\":\"Delete\"}")
                + "},\"masterKeyOnly\":{\"paymentsStandInPaid\":true,\"paymentsStandInSecure3D\":true}}");
    }

    @After
    public void unpaid() throws Exception {
        // Runs after each test, even a failed one, so a switch left on cannot make a later test's
        // charge succeed.
        paid(false, false);
    }

    /** Ann with a payment user and a default card, owing £15 of a £30 NPOWER direct bill. */
    ParseObject directBill() throws Exception {
        newHouse();
        Map<String, Object> p = new HashMap<>();
        p.put("Email", me.getEmail()); p.put("FirstName", "Ann"); p.put("LastName", "Lee");
        p.put("Birthday", new java.util.Date(631152000000L)); p.put("Nationality", "GB"); p.put("CountryOfResidence", "GB");
        // Creates the payment user through a cloud function; the card created next belongs to that
        // user.
        ParseCloud.callFunction("createMangoUser", p);
        p.clear();
        p.put("cardNumber", "4970100000000154"); p.put("cardExpirationDate", "1230"); p.put("cardCvx", "123");
        // The cloud function returns the created cards as a list of maps. The first one's objectId
        // becomes the pointer set as default.
        List<Map<String, Object>> cards = ParseCloud.callFunction("createMangoCard", p);
        p.clear();
        Map<String, Object> card = new HashMap<>();
        card.put("__type", "Pointer"); card.put("className", "MangoCard"); card.put("objectId", cards.get(0).get("objectId"));
        p.put("MangoCard", card);
        ParseCloud.callFunction("setDefaultMangoCard", p);
        // A £30 bill with the user as payee, type Direct, split 1500/1500 pennies with a new
        // housemate, both unpaid.
        ParseObject bill = bill("NPOWER", 3, me, "Direct", me.getObjectId(), 1500, "XX", addHousemate("Bob", ""), 1500, "XX");
        // Links the bill to the existing bank account with this owner name and sets the reference
        // that the confirmation screen shows.
        bill.put("MangoBank", ParseQuery.getQuery("MangoBank").whereEqualTo("OwnerName", "NPOWER").getFirst());
        bill.put("BankWireRef", "NP-77");
        bill.save();
        return bill;
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    JSONArray payments(ParseObject bill) throws Exception {
        // Returns the bill's payment records, oldest first through find's createdAt order.
        return find("MangoPayment", "{\"Bill\":" + ptr("Bills", bill.getObjectId()) + "}").getJSONArray("results");
    }

    @Test
    public void payByCardWithPromoCodeDeclinedThenPaid() throws Exception {
        ParseObject bill = directBill();
        String code = unique("SAVE");
        rest("POST", "/classes/DiscountCode", "{\"code\":\"" + code + "\",\"discount\":200}");
        HomeActivity home = home();
        ListView list = billsTab(home, 1);
        // A Direct bill shows this label in the payee field.
        assertEquals("Direct debit", BillsListTest.text(list.getChildAt(0), R.id.billslistitem_uiPayee));
        rowButton(list, 0, R.id.billslistitem_uiPay).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The Pay button's intent is replayed into a real ConfirmPaymentActivity, which loads its
        // details asynchronously; hence the wait on the total.
        ConfirmPaymentActivity confirm = Robolectric.buildActivity(ConfirmPaymentActivity.class, next).setup().get();
        waitUntil(() -> !text(confirm, R.id.et_total).isEmpty());
        // The joined fields are: masked card, account owner, reference, the 15.0 share, a 0.15
        // processing fee, no discount, and 15.0 + 0.15 = 15.15 total.
        assertEquals("497010XXXXXX0154 NPOWER NP-77 15.0 0.15 0.0 15.15", text(confirm, R.id.et_payment) + " " + text(confirm, R.id.et_to) + " "
                + text(confirm, R.id.et_customer_ref) + " " + text(confirm, R.id.et_amount) + " " + text(confirm, R.id.et_processing_fee)
                + " " + text(confirm, R.id.et_discount) + " " + text(confirm, R.id.et_total));

        confirm.findViewById(R.id.tv_enter_promo_code).performClick();
        // Idles the main looper so the promo code dialog exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The code's 200-penny discount shows as 2.0, so the total becomes 15.15 - 2.00 = 13.15.
        waitUntil(() -> "13.15".equals(text(confirm, R.id.et_total)));
        assertEquals("2.0", text(confirm, R.id.et_discount));

        confirm.findViewById(R.id.bt_confirm_payment).performClick();
        // With the switches off the bank refuses the charge, and the share stays unpaid.
        waitUntil(() -> ShadowToast.showedToast("Transaction refused by the bank"));
        assertEquals("XX", bill.fetch().getMap("payments").get(me.getObjectId()));
        try {
            // The try/finally turns the switch off again even if the wait below fails.
            paid(true, false);
            confirm.findViewById(R.id.bt_confirm_payment).performClick();
            waitUntil(() -> ShadowToast.showedToast("Bill paid"));
        } finally {
            paid(false, false);
        }
        assertTrue(confirm.isFinishing());
        // The confirm screen's result goes back to home, which must reload the list so the user's
        // share reads paid and the pay button's container is gone.
        shadowOf(home).receiveResult(next, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        waitUntil(() -> ((Bill) list.getAdapter().getItem(0)).hasHouseMatePaid(me.getObjectId()));
        assertEquals(View.GONE, ((View) rowButton(list, 0, R.id.billslistitem_uiPay).getParent()).getVisibility());
        assertEquals("1500.0", bill.fetch().getMap("payments").get(me.getObjectId()));
        JSONArray payments = payments(bill);
        // Two payment records: the refused attempt first, then the successful one. The successful
        // one debited 1315 pennies, the discounted total.
        assertEquals("FAILED SUCCEEDED", payments.getJSONObject(0).getString("Status") + " " + payments.getJSONObject(1).getString("Status"));
        assertEquals(1315, payments.getJSONObject(1).getInt("DebitedAmount"));
    }

    @Test
    public void payByCardThrough3DSecure() throws Exception {
        ParseObject bill = directBill();
        new BillRepository().saveBillInCache(Bill.fromParseObject(bill)); // as the Pay button does
        // The activity is built with no intent, from the cached bill, and kept as a controller so
        // it can be paused, stopped, restarted and resumed around the 3D Secure screen.
        ActivityController<ConfirmPaymentActivity> screen = Robolectric.buildActivity(ConfirmPaymentActivity.class).setup();
        ConfirmPaymentActivity confirm = screen.get();
        waitUntil(() -> !text(confirm, R.id.et_total).isEmpty());
        try {
            paid(true, true);
            confirm.findViewById(R.id.bt_confirm_payment).performClick();
            // With both switches on, confirming starts the 3D Secure web screen instead of
            // finishing.
            waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
            Intent secure = shadowOf(confirm).getNextStartedActivity();
            // Pausing and stopping put the confirm screen in the background while the web screen
            // is in front.
            screen.pause().stop();
            Secure3DWebViewActivity web = Robolectric.buildActivity(Secure3DWebViewActivity.class, secure).setup().get();
            // The bank's page (the stand-in's) sends the browser on to the payments return address.
            WebView view = (WebView) web.findViewById(R.id.wv_secure);
            // Fetches the page the WebView was last told to load and reads it whole; the \A
            // delimiter makes next() return everything.
            String page = new Scanner(new URL(shadowOf(view).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
            // Takes the address after url= in the page. The WebView client must intercept it,
            // returning true, and set the web screen's result.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.replaceAll("(?s).*url=([^\"]+)\".*", "$1")));
            // Restart, then deliver the result, then resume: the same order as returning to an
            // activity.
            screen.restart();
            shadowOf(confirm).receiveResult(secure, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
            screen.resume();
            waitUntil(() -> ShadowToast.showedToast("Bill paid"));
        } finally {
            paid(false, false);
        }
        assertTrue(confirm.isFinishing());
        assertEquals("1500.0", bill.fetch().getMap("payments").get(me.getObjectId()));
        // The single payment record for the bill succeeded.
        assertEquals("SUCCEEDED", payments(bill).getJSONObject(0).getString("Status"));
    }

    /** A bill that isn't there, and a session that has ended: the server's message then has no JSON in it. */
    @Test
    public void failedPaymentCallsReportTheirError() throws Exception {
        newHouse();
        PaymentRepository payments = new PaymentRepository();
        // A bill id with no record gives null payment details.
        assertNull(payments.getPaymentDetailsForBill("noSuchBill"));
        // Logging out ends the session, so the calls below fail.
        ParseUser.logOut();
        List<String> errors = new ArrayList<>();
        // A null callback must not crash; only the next two calls' errors are counted.
        payments.confirmPayment("noSuchBill", (IPaymentRepository.OnConfirmPaymentCallback) null, null);
        payments.confirmPayment("noSuchBill", new IPaymentRepository.OnConfirmPaymentCallback() {
            public void onSuccess() {}
            public void onError(String error) { errors.add(error); }
        }, null);
        waitUntil(() -> errors.size() == 1);
        // The 3D Secure overload reports through its own callback. Both errors must match, and the
        // message must mention login.
        payments.confirmPayment("noSuchBill", (ConfirmPayment) null, new IPaymentRepository.OnConfirmSecure3DCallback() {
            public void onSuccess(Secure3DModel model) {}
            public void onError(String error) { errors.add(error); }
        });
        waitUntil(() -> errors.size() == 2);
        assertEquals(errors.get(0), errors.get(1));
        assertTrue(errors.get(0), errors.get(0).contains("login"));
    }
}
