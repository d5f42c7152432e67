/*
 * Tests the payer details screen that creates a MangoPay user, plus MangoUserValidator. Each
 * detail row opens a dialog. type clicks a row, fills the latest alert dialog's text box, confirms
 * and waits until the typed text appears in the row's label. Nationality comes from a list dialog
 * and the birth date from a material date picker. The confirm button is expected to stay disabled
 * until the birth date is set, and confirming should finish the screen, open PaymentActivity and
 * store a MangoUser linked to the user.
 */
package net.garlanex.android.payments;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.PaymentSetupPresenter;
import net.garlanex.android.tools.validator.impl.MangoUserValidator;
import net.garlanex.android.views.activities.impl.PaymentActivity;
import net.garlanex.android.views.activities.impl.PaymentSetupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentSetupTest extends PaymentsTest {

    /**
     * Each test assigns this field before calling shown or type. Both read views from it.
     */
    private PaymentSetupActivity activity;

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * row is the clickable layout that opens the dialog, and shownIn is the TextView that should
     * then display text.
     */
    private void type(int row, int shownIn, String text) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text.equals(shown(shownIn)));
    }

    @Test
    public void payerDetailsCreateAMangoPayUser() throws Exception {
        me = signUp("payer");
        activity = Robolectric.buildActivity(PaymentSetupActivity.class).setup().get();
        // The email label fills from the signed-up account, which marks the screen as loaded.
        waitUntil(() -> me.getEmail().equals(shown(R.id.tv_email)));
        type(R.id.ll_first_name, R.id.tv_first_name, "Ann");
        type(R.id.ll_second_name, R.id.tv_second_name, "Lee");
        activity.findViewById(R.id.ll_nationality).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitUntil(() -> "GB - British".equals(shown(R.id.tv_nationality)));
        // Names and nationality alone are not enough: confirm stays disabled without a birth date.
        assertFalse(activity.findViewById(R.id.bt_confirm).isEnabled());
        activity.findViewById(R.id.ll_date_of_birth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the picker fragment is committed. The picker is found by
        // its tag, which is the presenter's class name. Month 0 is January, so the date picked is
        // 15 January 1990.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(PaymentSetupPresenter.class.getName());
        picker.onDayOfMonthSelected(1990, 0, 15);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        waitUntil(() -> activity.findViewById(R.id.bt_confirm).isEnabled());
        activity.findViewById(R.id.bt_confirm).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Mango User Created", ShadowToast.getTextOfLatestToast());
        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        me.fetch();
        ParseObject mango = me.getParseObject("MangoUser").fetch();
        // The label shows "GB - British" but only the code "GB" is stored as Nationality.
        assertEquals("GB", mango.getString("Nationality"));
        assertEquals("Lee", mango.getString("LastName"));
        assertEquals(me.getEmail(), mango.getString("Email"));
        // Only day and year are checked, read through a default-zone Calendar.
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(mango.getDate("Birthday"));
        assertEquals(15, birthday.get(Calendar.DAY_OF_MONTH));
        assertEquals(1990, birthday.get(Calendar.YEAR));
    }

    @Test
    public void fieldOpensForEditingOffline() throws Exception {
        me = signUp("payer");
        me.put("FirstName", "Ann");
        me.save();
        // A null active network makes the device look offline. The first-name dialog should still
        // open, prefilled from the locally saved FirstName.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(PaymentSetupActivity.class).setup().get();
        activity.findViewById(R.id.ll_first_name).performClick();
        assertEquals("Ann", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
    }

    @Test
    public void validatorNeedsAllFiveFieldsAndAMangoUser() throws Exception {
        me = signUp("payer");
        me.put("FirstName", "Ann");
        me.put("LastName", "Lee");
        // BirthDay is stored as epoch milliseconds. payer() passes the same number as a Date.
        me.put("BirthDay", 632361600000L);
        me.save();
        // Without Nationality the info counts as incomplete, and adding it makes it complete. No
        // MangoUser exists until confirm is pressed.
        assertFalse(MangoUserValidator.isFullUserInfo());
        me.put("Nationality", "IE - Irish");
        me.save();
        assertTrue(MangoUserValidator.isFullUserInfo());
        assertFalse(MangoUserValidator.isUserHasMangoAccount());
        activity = Robolectric.buildActivity(PaymentSetupActivity.class).setup().get();
        // The screen prefills from the user's saved fields, so confirm enables without any typing.
        waitUntil(() -> "IE - Irish".equals(shown(R.id.tv_nationality)) && activity.findViewById(R.id.bt_confirm).isEnabled());
        activity.findViewById(R.id.bt_confirm).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(MangoUserValidator.isUserHasMangoAccount());
    }
}
