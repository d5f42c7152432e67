/*
 * Tests the referral screens against the backend. The first test checks that the user's
 * six-character referral code is shown and can be shared. It registers a fake chat app for
 * text/plain ACTION_SEND, picks it from the bottom-sheet grid and checks that the shared text
 * contains the code. apply opens the promotion screen, types a code and presses Apply only when
 * the screen enables it. The other tests use apply to link a new user to the code's owner as
 * referrer, or to check that wrong codes leave referrer unset.
 */
package net.garlanex.android.payments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.PromotionReferralsActivity;
import net.garlanex.android.views.activities.impl.ReferralCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReferralTest extends PaymentsTest {

    @Test
    public void showAndShareMyReferralCode() throws Exception {
        me = signUp("referrer");
        // The ResolveInfo gets a label plus activity and package names, so the share sheet can
        // list it and the started intent can name its component.
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        ReferralCodeActivity activity = Robolectric.buildActivity(ReferralCodeActivity.class).setup().get();
        // The handler is registered before the share button is clicked, when the sheet's list of
        // apps is built.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        TextView code = activity.findViewById(R.id.tv_referral_code);
        // A six-character code marks the loaded state, and it must equal referralCode on the
        // refetched user.
        waitUntil(() -> code.getText().length() == 6);
        me.fetch();
        assertEquals(me.getString("referralCode"), code.getText().toString());
        activity.findViewById(R.id.bt_share_now).performClick();
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        grid.performItemClick(null, 0, 0);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat.Share", shared.getComponent().getClassName());
        // The code is expected inside the message with a space on each side.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(" " + code.getText() + " "));
    }

    /** Types the code; taps Apply when the screen enables it. */
    private static PromotionReferralsActivity apply(String code) {
        PromotionReferralsActivity activity = Robolectric.buildActivity(PromotionReferralsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_promotion_code)).setText(code);
        // Clicking only when enabled lets the same helper test a code the screen refuses to
        // submit.
        if (activity.findViewById(R.id.bt_apply).isEnabled()) activity.findViewById(R.id.bt_apply).performClick();
        return activity;
    }

    @Test
    public void applyAReferralCode() throws Exception {
        signUp("friend");
        // beforeSaveUser is called while the friend is the current user and returns that user's
        // code. The friend's id is read before signing up newbie replaces the current user.
        String code = ParseCloud.callFunction("beforeSaveUser", new HashMap<String, Object>());
        String friend = ParseUser.getCurrentUser().getObjectId();
        me = signUp("newbie");
        // The code is applied in lower case, so acceptance also shows that matching ignores case.
        apply(code.toLowerCase());
        waitUntil(() -> "Code accepted".equals(ShadowToast.getTextOfLatestToast()));
        me.fetch();
        assertEquals(friend, me.getParseUser("referrer").getObjectId());
    }

    @Test
    public void aWrongReferralCodeIsRefused() throws Exception {
        me = signUp("newbie");
        // A five-character code keeps Apply disabled. A six-character unknown code is submitted
        // and refused with a toast.
        assertFalse(apply("ABCDE").findViewById(R.id.bt_apply).isEnabled());
        apply("ZZZZZZ");
        waitUntil(() -> "Unknown referral code".equals(ShadowToast.getTextOfLatestToast()));
        me.fetch();
        assertNull(me.get("referrer"));
    }
}
