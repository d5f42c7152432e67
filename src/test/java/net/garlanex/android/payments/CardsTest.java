/*
 * Tests listing, adding, making default and deleting payment cards, with cards created through the
 * backend by PaymentsTest.card and a payer set up first. paymentScreen opens the payment screen
 * and waits until its adapter holds the cards plus two extra rows. Row 0 is the "Your cards"
 * header, so card rows start at 1. myCards reads the user's MangoCard rows oldest first, so list
 * indexes follow creation order. Card numbers come back masked: the first six digits, six X's,
 * then the last four.
 */
package net.garlanex.android.payments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.parse.parsers.impl.MangoCardParser;
import net.garlanex.android.views.activities.impl.AddCardActivity;
import net.garlanex.android.views.activities.impl.CardInfoActivity;
import net.garlanex.android.views.activities.impl.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardsTest extends PaymentsTest {

    /**
     * The count is cards + 2. For example, with 2 cards the adapter holds 4 rows, and the first
     * card sits at position 1 after the header.
     */
    private PaymentActivity paymentScreen(int cards) {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_cards);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == cards + 2);
        return activity;
    }

    private List<ParseObject> myCards() throws Exception {
        // Ascending createdAt makes get(0) the first card added and get(1) the second.
        return ParseQuery.getQuery("MangoCard").whereEqualTo("user", me).orderByAscending("createdAt").find();
    }

    @Test
    public void paymentScreenListsCardsAndSavesThePayPalEmail() throws Exception {
        payer();
        card("4970101122334455", false);
        card("4970101122336677", true);
        PaymentActivity activity = paymentScreen(2);
        ListView list = activity.findViewById(R.id.lv_cards);
        // getView builds position 2 (the second card) directly, so the check does not depend on
        // which children are laid out.
        View second = list.getAdapter().getView(2, null, list);
        // Masking example: 4970101122336677 becomes 497010XXXXXX6677.
        assertEquals("497010XXXXXX6677", ((TextView) second.findViewById(R.id.tv_card_number)).getText().toString());
        assertEquals("Default", ((TextView) second.findViewById(R.id.tv_default)).getText().toString());
        EditText mail = activity.findViewById(R.id.et_paypal_mail);
        mail.setText("ann@pay.example");
        // The DONE action is what triggers the save. me.fetch() then reloads the local user before
        // payPalEmail is read.
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> "Email has been saved".equals(ShadowToast.getTextOfLatestToast()));
        me.fetch();
        assertEquals("ann@pay.example", me.getString("payPalEmail"));
    }

    /** views-activities §5.6: a tap on the "Your cards" header reached showCard(0) and crashed. */
    @Test
    public void tappingTheListHeaderOpensNothing() throws Exception {
        payer();
        card("4970101122334455", false);
        PaymentActivity activity = paymentScreen(1);
        ListView list = activity.findViewById(R.id.lv_cards);
        // The header is child 0, and y is its vertical midpoint.
        View header = list.getChildAt(0);
        float y = (header.getTop() + header.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same point 200 ms apart form a tap. idleFor advances
        // the looper clock so the list handles the click. The test then expects no activity to
        // have been started.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addACardAsDefault() throws Exception {
        payer();
        card("4970101122334455", true);
        AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_card_number)).setText("4970109988776655");
        ((EditText) activity.findViewById(R.id.et_expiry_month)).setText("03");
        ((EditText) activity.findViewById(R.id.et_expiry_year)).setText("29");
        ((EditText) activity.findViewById(R.id.et_postcode)).setText("SW1A 1AA");
        ((EditText) activity.findViewById(R.id.et_cvv)).setText("321");
        ((Checkable) activity.findViewById(R.id.swi_def_payment_add_card)).setChecked(true);
        activity.findViewById(R.id.bt_save_card).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Card added successfully", ShadowToast.getTextOfLatestToast());
        List<ParseObject> cards = myCards();
        assertEquals(2, cards.size());
        // The new card is cards.get(1). Month "03" and year "29" are stored as "0329", and the
        // earlier default card loses its default flag.
        assertEquals("497010XXXXXX6655", cards.get(1).getString("cardNumber"));
        assertEquals("0329", cards.get(1).getString("cardExpirationDate"));
        assertTrue(cards.get(1).getBoolean("defaultCard"));
        assertFalse(cards.get(0).getBoolean("defaultCard"));
    }

    /** data-layer A7: a refused card added as default left the progress dialog up and said nothing. */
    @Test
    public void aRefusedDefaultCardShowsTheCardError() throws Exception {
        payer();
        AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_card_number)).setText("4970 1099");
        ((Checkable) activity.findViewById(R.id.swi_def_payment_add_card)).setChecked(true);
        activity.findViewById(R.id.bt_save_card).performClick();
        waitUntil(() -> "There was an error processing your card".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(activity.isFinishing());
        assertTrue(myCards().isEmpty());
    }

    @Test
    public void cardDetailsMakeDefaultAndDelete() throws Exception {
        payer();
        String first = card("4970101122334455", true);
        String second = card("4970101122336677", false);
        // Row 2 is the second card because of the header. Its expiry shows as "12" and "30" from
        // the 1230 date used by card().
        CardInfoActivity info = openCard(2);
        assertEquals("497010XXXXXX6677", ((TextView) info.findViewById(R.id.et_card_number_details)).getText().toString());
        assertEquals("12", ((TextView) info.findViewById(R.id.ed_expiry_month_details)).getText().toString());
        assertEquals("30", ((TextView) info.findViewById(R.id.et_expiry_year)).getText().toString());
        info.findViewById(R.id.tv_edit).performClick();
        // Idling applies the switch to edit mode before the default switch and the save control
        // are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((Checkable) info.findViewById(R.id.swi_def_payment_edit)).setChecked(true);
        info.findViewById(R.id.tv_save).performClick();
        waitUntil(info::isFinishing);
        assertEquals("Card set as default", ShadowToast.getTextOfLatestToast());
        assertTrue(ParseQuery.getQuery("MangoCard").get(second).getBoolean("defaultCard"));
        assertFalse(ParseQuery.getQuery("MangoCard").get(first).getBoolean("defaultCard"));

        // Row 1 is now the first card, which is no longer the default after the change above.
        // Deleting it should leave only the second card.
        info = openCard(1);
        info.findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.bt_delete_card).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(info::isFinishing);
        assertEquals("The card has been deleted", ShadowToast.getTextOfLatestToast());
        List<ParseObject> cards = myCards();
        assertEquals(1, cards.size());
        assertEquals(second, cards.get(0).getObjectId());
    }

    /** Taps the card's row on the payment screen and starts the screen it opens. */
    private CardInfoActivity openCard(int row) {
        PaymentActivity payment = paymentScreen(2);
        ListView list = payment.findViewById(R.id.lv_cards);
        // The position counts the header and the id is one less. For example, row 2 is passed with
        // id 1.
        list.performItemClick(list.getChildAt(row), row, row - 1);
        Intent next = shadowOf(payment).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CardInfoActivity.class, next).setup().get();
    }

    @Test
    public void parserReadsTheBackendCardList() throws Exception {
        payer();
        card("4970101122334455", false);
        card("4970101122336677", true);
        // The raw maps from listMangoCards are expected in creation order, with the second card
        // flagged as default.
        List<HashMap<String, Object>> raw = ParseCloud.callFunction("listMangoCards", new HashMap<String, Object>());
        List<MangoCard> cards = new MangoCardParser().fromListParseObjects(raw);
        assertEquals(2, cards.size());
        assertFalse(cards.get(0).isDefaultCard());
        assertTrue(cards.get(1).isDefaultCard());
        assertEquals("1230", cards.get(0).getCardExpirationDate());
        assertEquals("VALID", cards.get(0).getStatus());
        assertEquals("GBP", cards.get(0).getCurrency());
        assertEquals(9, cards.get(0).getMangoPayCardId().length());
    }
}
