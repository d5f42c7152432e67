/*
 * Tests the transactions screens and TransactionParser. payment writes MangoPayment rows straight
 * through the backend's REST interface, pointing them at the payer and at the BRITISH GAS payee.
 * Amounts are in pennies: 1250 shows as "£12.50" in the list and "12.5" in the details, and 7
 * parses to 0.07. The list is expected to show only the SUCCEEDED payment, and opening it passes
 * its id, payee, reference, amount and date to the details screen.
 */
package net.garlanex.android.payments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.parse.ParseCloud;

import net.garlanex.android.R;
import net.garlanex.android.model.Transaction;
import net.garlanex.android.parse.parsers.impl.TransactionParser;
import net.garlanex.android.tools.helpers.DateUtility;
import net.garlanex.android.views.activities.impl.TransactionActivity;
import net.garlanex.android.views.activities.impl.TransactionDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TransactionsTest extends PaymentsTest {

    /** A payment recorded by the backend as MangoPay would, to the seeded payee BRITISH GAS. */
    private String payment(String status, int pennies, String ref) throws Exception {
        // Finds the BRITISH GAS payee's id with a URL-encoded where query. getJSONObject(0) throws
        // if no such payee exists.
        String bank = rest("GET", "/classes/MangoBank?where=" + java.net.URLEncoder.encode("{\"OwnerName\":\"BRITISH GAS\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        // The user and payee are linked with Parse pointer objects, and the amount is stored under
        // DebitedAmount.
        JSONObject body = new JSONObject().put("Status", status).put("DebitedAmount", pennies).put("BankWireRef", ref)
                .put("user", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", me.getObjectId()))
                .put("MangoBank", new JSONObject().put("__type", "Pointer").put("className", "MangoBank").put("objectId", bank));
        return rest("POST", "/classes/MangoPayment", body.toString()).getString("objectId");
    }

    @Test
    public void transactionsListAndOneTransaction() throws Exception {
        payer();
        String id = payment("SUCCEEDED", 1250, "GAS-42");
        payment("FAILED", 999, "GAS-43");
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_transactions);
        // Two payments were posted but one row is expected, because the FAILED one is not listed.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // createdAt comes as a UTC time, read by the parser as one and shown as the local date
        String today = DateUtility.convertDateInString(java.sql.Date.valueOf(LocalDate.now()));
        assertEquals("BRITISH GAS", ((TextView) list.getChildAt(0).findViewById(R.id.tv_owner_name)).getText().toString());
        assertEquals("£12.50", ((TextView) list.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(today, ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionDetailsActivity.class.getName(), next.getComponent().getClassName());
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class, next).setup().get();
        assertEquals("BRITISH GAS", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("GAS-42", ((TextView) details.findViewById(R.id.tv_payment_ref)).getText().toString());
        // The details screen shows the plain amount, so 1250 pennies reads "12.5".
        assertEquals("12.5", ((TextView) details.findViewById(R.id.tv_ammount)).getText().toString());
        assertEquals(id, ((TextView) details.findViewById(R.id.tv_transaction_id)).getText().toString());
        assertEquals(today, ((TextView) details.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void parserReadsTheBackendPaymentList() throws Exception {
        payer();
        payment("SUCCEEDED", 7, "R1");
        List<HashMap<String, Object>> raw = ParseCloud.callFunction("listSuccessfulPayments", new HashMap<String, Object>());
        Transaction t = new TransactionParser().fromListHashMap(raw).get(0);
        assertEquals(0.07, t.getAmount(), 1e-9);
        assertEquals("BRITISH GAS", t.getOwnerName());
        assertEquals("R1", t.getReference());
        // parseDate turns an ISO UTC timestamp into day, short month and year, for example "1 Mar
        // 2016".
        assertEquals("1 Mar 2016", new TransactionParser().parseDate("2016-03-01T14:05:09.000Z"));
    }
}
