/*
 * Opens the profile screen from the home drawer and edits each field: name and email through text
 * dialogs, nationality from a list dialog, birth date through a date picker, and the avatar
 * through a simulated gallery pick. Each step waits on the label the screen shows. At the end the
 * user is fetched from the server to prove every change was saved.
 */
package net.garlanex.android.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.ProfilePresenter;
import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the profile screen, opened from the drawer, edits and saves each field. */
public class ProfileTest extends AccountTest {
    /**
     * Assigned in the test before text or enter are used.
     */
    private ProfileActivity profile;

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Taps a row that opens a text input dialog, types the value and confirms. */
    private void enter(int row, String value) {
        profile.findViewById(row).performClick();
        // The dialog's view is cast to EditText, so each row passed in must open a dialog whose
        // view is a single EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editsEveryFieldAndTheAvatar() throws Exception {
        ParseUser user = houseUser("prof");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_uiProfile).performClick();
        profile = next(home, ProfileActivity.class);
        // Waits for the screen to fill in the loaded user, so edits are not overwritten by a late
        // load.
        waitUntil(() -> user.getEmail().equals(text(R.id.tv_email)));

        enter(R.id.ll_name, "Ana Maria");
        waitUntil(() -> "Ana Maria".equals(text(R.id.tv_name)));

        // Has no @, so it must be refused with a toast.
        enter(R.id.ll_email, "ana.example.com");
        waitUntil(() -> "Please enter a valid email".equals(ShadowToast.getTextOfLatestToast()));
        // Prefixing the user's unique email keeps the new one unique on the shared backend.
        String email = "ana." + user.getEmail();
        enter(R.id.ll_email, email);
        waitUntil(() -> email.equals(text(R.id.tv_email)));

        profile.findViewById(R.id.ll_nationality).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> "IE - Irish".equals(text(R.id.tv_nationality)));

        profile.findViewById(R.id.ll_date_of_birth).performClick();
        // The picker is shown as a fragment tagged with ProfilePresenter's class name, and it may
        // appear after the click returns.
        waitUntil(() -> profile.getFragmentManager().findFragmentByTag(ProfilePresenter.class.getName()) != null);
        DatePickerDialog picker = (DatePickerDialog) profile.getFragmentManager().findFragmentByTag(ProfilePresenter.class.getName());
        // Calendar months are zero-based, so MAY is 4. The date takes effect only when OK is
        // pressed next.
        picker.onDayOfMonthSelected(1990, Calendar.MAY, 17);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        waitUntil(() -> "17 May 1990".equals(text(R.id.tv_date_of_birth)));

        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = jpeg();
        // The content resolver serves the test JPEG for this URI, so the app reads it as the
        // picked photo.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        ImageView avatar = (ImageView) profile.findViewById(R.id.iv_avatar);
        // Captured so the wait below can detect a new drawable by identity.
        Drawable placeholder = avatar.getDrawable();
        profile.findViewById(R.id.ll_profile_picture).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the pick result back as a gallery app would, with the photo URI as data.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitUntil(() -> avatar.getDrawable() != placeholder);

        ParseUser saved = ParseUser.getQuery().get(user.getObjectId());
        assertEquals("Ana Maria", saved.getString("name"));
        assertEquals(email, saved.getEmail());
        assertEquals("IE - Irish", saved.getString("Nationality"));
        Calendar born = Calendar.getInstance();
        // BirthDay is read as milliseconds, and only the year and day of month are asserted.
        born.setTimeInMillis(saved.getLong("BirthDay"));
        assertEquals(1990, born.get(Calendar.YEAR));
        assertEquals(17, born.get(Calendar.DAY_OF_MONTH));
        assertNotNull(saved.getBytes("profilePicture"));
    }
}
