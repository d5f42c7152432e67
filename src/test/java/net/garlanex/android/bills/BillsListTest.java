/*
 * Drives the home screen's Bills tab against the Parse server. Bills are written with BillsTest
 * helpers, the list is opened and row buttons are tapped. Results are checked in the UI (rows,
 * toasts, visibility) and by refetching the stored bill or querying the REST API for Bills and
 * _PushStatus records. The app's work is asynchronous, so most checks after an action poll with
 * waitUntil instead of asserting at once. Other tests cover PayPal checkout results, a failed
 * refresh, building the Bill model from a ParseObject, and a toolkit fetch that reports failure.
 */
package net.garlanex.android.bills;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.PayPalPayment;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.parse.toolkit.impl.BillsToolkit;
import net.garlanex.android.views.activities.impl.BillPhotoActivity;
import net.garlanex.android.views.activities.impl.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class BillsListTest extends BillsTest {

    /**
     * Reads the text of a row's TextView by id; CardPaymentTest also uses it as
     * BillsListTest.text.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listMarkPaidCompleteViewPhotoAndDelete() throws Exception {
        newHouse();
        String bob = addHousemate("Bob Smith", "");
        // Bob has paid his half already, as the app writes it ("1500.0"); Ann's half is unpaid ("XX").
        ParseObject gas = bill("Gas", 2, user(bob), null, me.getObjectId(), 1500, "XX", bob, 1500, "1500.0");
        // Water is due in 5 days, has the user as payee, and has both shares unpaid. It stays
        // Active after Gas completes, so it later becomes the only active row.
        ParseObject water = bill("Water", 5, me, null, me.getObjectId(), 1000, "XX", bob, 2000, "XX");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small 20x10 JPEG is stored as billImage, so BillPhotoActivity has an image to load
        // later in this test.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        water.put("billImage", new ParseFile(jpeg.toByteArray()));
        water.save();

        HomeActivity home = home();
        // Waits for both bills to be listed; Gas is expected as the first row.
        ListView list = billsTab(home, 2);
        assertEquals("Gas", text(list.getChildAt(0), R.id.billslistitem_uiName));
        // bill() always stores amount 3000 pennies, which shows as £30.00. The payee "Bob Smith"
        // is shown by first name only.
        assertEquals("£30.00", text(list.getChildAt(0), R.id.billslistitem_uiAmount));
        assertEquals("Paid to Bob", text(list.getChildAt(0), R.id.billslistitem_uiPayee));

        // Ann marks her share paid: nobody owes any more, so the bill is complete and leaves the active list.
        rowButton(list, 0, R.id.billslistitem_uiPaid).performClick();
        // Waits for two conditions: the toast, and the adapter count dropping from 2 to 1 as the
        // now Complete bill leaves the active list.
        waitUntil(() -> ShadowToast.showedToast("Bill paid") && list.getAdapter().getCount() == 1);
        gas.fetch();
        // The user's payment is stored as a string in the same form as the housemate's, "1500.0".
        // With no "XX" left in payments, the status becomes Complete.
        assertEquals("1500.0", gas.getMap("payments").get(me.getObjectId()));
        assertEquals("Complete", gas.getString("status"));
        // Push records are matched by a regex on their stored query containing the housemate's id,
        // so this waits until the payment notification has been sent.
        waitUntil(() -> find("_PushStatus", "{\"query\":{\"$regex\":\"" + bob + "\"}}").getJSONArray("results").length() > 0);
        JSONObject push = find("_PushStatus", "{\"query\":{\"$regex\":\"" + bob + "\"}}").getJSONArray("results").getJSONObject(0);
        assertEquals("Ann has paid Gas", new JSONObject(push.getString("payload")).getString("alert"));
        assertEquals("bills", new JSONObject(push.getString("payload")).getString("type"));

        // The complete-bills menu item switches the list to completed bills, where Gas now
        // appears. Switching back to active bills leaves only Water.
        shadowOf(home).clickMenuItem(R.id.item_complete_bills);
        waitUntil(() -> list.getChildCount() == 1 && "Gas".equals(text(list.getChildAt(0), R.id.billslistitem_uiName)));
        shadowOf(home).clickMenuItem(R.id.item_active_bills);
        waitUntil(() -> list.getChildCount() == 1 && "Water".equals(text(list.getChildAt(0), R.id.billslistitem_uiName)));

        rowButton(list, 0, R.id.billslistitem_uiPhoto).performClick();
        // The intent started by the photo button is replayed into a real BillPhotoActivity. That
        // activity loads the image asynchronously and titles itself with the bill's name.
        BillPhotoActivity photo = Robolectric.buildActivity(BillPhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((ImageView) photo.findViewById(R.id.iv_bill_photo)).getDrawable() != null);
        assertEquals("Photo (Water)", photo.getToolbar().getTitle().toString());

        rowButton(list, 0, R.id.billslistitem_uiDelete).performClick();
        // Deleting must drop the row and remove the Bills record too. The REST query by objectId
        // confirms the record is gone on the server.
        waitUntil(() -> ShadowToast.showedToast("Bill deleted") && list.getAdapter().getCount() == 0);
        assertEquals(0, find("Bills", "{\"objectId\":\"" + water.getObjectId() + "\"}").getJSONArray("results").length());
    }

    @Test
    public void failedRefreshStopsTheLoadingIndicator() throws Exception {
        newHouse();
        // One split only: the user's own 3000-penny share, unpaid.
        bill("Gas", 2, me, null, me.getObjectId(), 3000, "XX");
        HomeActivity home = home();
        ListView list = billsTab(home, 1);
        // With the user's sessions ended, the refresh triggered next fails. The list is hidden
        // while loading and must become visible again despite the error.
        endSessions(me);
        shadowOf(home).clickMenuItem(R.id.item_complete_bills);
        assertEquals(View.GONE, list.getVisibility());
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void payHousemateByPayPal() throws Exception {
        newHouse();
        // The extra JSON fragment gives the housemate a payPalEmail, which must become the payment
        // recipient.
        String bob = addHousemate("Bob", ",\"payPalEmail\":\"bob@example.com\"");
        // The user's share is 1234 pennies, checked below as a PayPal subtotal of 12.34. The
        // housemate's 1766 stays unpaid throughout.
        ParseObject bill = bill("Groceries", 2, user(bob), null, me.getObjectId(), 1234, "XX", bob, 1766, "XX");
        HomeActivity home = home();
        ListView list = billsTab(home, 1);

        rowButton(list, 0, R.id.billslistitem_uiPay).performClick();
        Intent checkout = shadowOf(home).getNextStartedActivity();
        PayPalPayment payment = (PayPalPayment) checkout.getSerializableExtra(PayPalActivity.EXTRA_PAYMENT);
        assertEquals("bob@example.com", payment.getRecipient());
        assertEquals(new BigDecimal("12.34"), payment.getSubtotal());
        // The PayPal stand-in answers cancelled: nothing is paid.
        PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
        // The PayPal activity's own result code and intent are handed back to the home screen, as
        // the platform would on return.
        shadowOf(home).receiveResult(checkout, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
        bill.fetch();
        // Still "XX": a cancelled checkout writes nothing to payments.
        assertEquals("XX", bill.getMap("payments").get(me.getObjectId()));

        // Paid: the test answers RESULT_OK itself, as PayPal would after a payment.
        rowButton(list, 0, R.id.billslistitem_uiPay).performClick();
        checkout = shadowOf(home).getNextStartedActivity();
        // Delivers RESULT_OK with an empty intent to the same request the Pay button started.
        shadowOf(home).receiveResult(checkout, Activity.RESULT_OK, new Intent());
        waitUntil(() -> ShadowToast.showedToast("Bill paid"));
        // The share is written as "1234.0". The bill stays Active because the housemate's share is
        // still "XX".
        waitUntil(() -> "1234.0".equals(bill.fetch().getMap("payments").get(me.getObjectId())));
        assertEquals("Active", bill.getString("status"));
        waitUntil(() -> find("_PushStatus", "{\"query\":{\"$regex\":\"" + bob + "\"}}").getJSONArray("results").length() > 0);
    }

    /** PayPal's success for a bill deleted meanwhile: its fetch fails, and nothing is marked paid. */
    @Test
    public void payPalSuccessForADeletedBill() throws Exception {
        newHouse();
        String bob = addHousemate("Bob", ",\"payPalEmail\":\"bob@example.com\"");
        ParseObject bill = bill("Groceries", 2, user(bob), null, me.getObjectId(), 1234, "XX");
        HomeActivity home = home();
        rowButton(billsTab(home, 1), 0, R.id.billslistitem_uiPay).performClick();
        Intent checkout = shadowOf(home).getNextStartedActivity();
        // The bill is deleted after checkout has started, so the success result arrives for a
        // record that no longer exists.
        bill.delete();
        shadowOf(home).receiveResult(checkout, Activity.RESULT_OK, new Intent());
        // No signal marks the end of the failed path, so the test waits a fixed three seconds and
        // then checks that no success toast was shown.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowToast.showedToast("Bill paid"));
    }

    @Test
    public void billsReadFromParseKeepIdAndDateAndAFailedFetchIsReported() throws Exception {
        newHouse();
        ParseObject gas = bill("Gas", 2, me, null, me.getObjectId(), 3000, "XX");
        // Both fromParseObject overloads are checked, the second with an empty map, and each must
        // keep objectId and createdAt.
        for (Bill bill : new Bill[]{Bill.fromParseObject(gas), Bill.fromParseObject(gas, new HashMap<>())}) {
            assertEquals(gas.getObjectId(), bill.getObjectId());
            assertEquals(gas.getCreatedAt(), bill.getCreatedDate());
        }
        List<Integer> results = new ArrayList<>();
        // NETWORK_ONLY forces a server request for an id with no record. The handler collects each
        // message's what code, and the test waits for -1.
        new BillsToolkit().getBill("noSuchBill", ParseQuery.CachePolicy.NETWORK_ONLY, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        });
        waitUntil(() -> results.contains(-1));
    }
}
