/*
 * Drives the login and register forms that open from MainActivity's start screen, under
 * Robolectric and against the live backend. openForms, or a direct assignment, stores the screen
 * in a field that form, type and registerButton read, so it must come first in each test. Forms
 * are found by fragment class among the fragments the activity's FragmentManager holds. waitUntil
 * idles the main looper while server calls and form switches complete.
 */
package net.garlanex.android.account;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseUser;

import net.garlanex.android.R;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.LoginViaGarlanexActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;
import net.garlanex.android.views.fragments.impl.LoginViaGarlanexFragment;
import net.garlanex.android.views.fragments.impl.RegisterViaGarlanexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: register and log in with the email forms, opened from the start screen. */
public class LoginRegisterTest extends AccountTest {
    private LoginViaGarlanexActivity screen;

    /**
     * Pops the first started intent so that, after the click, next() reads the intent the login
     * button starts.
     */
    private LoginViaGarlanexActivity openForms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the intro
        main.findViewById(R.id.bt_login_via_garlanex).performClick();
        return screen = next(main, LoginViaGarlanexActivity.class);
    }

    /**
     * Returns the first fragment of the given class. If there is none, it throws an AssertionError
     * naming the class, so a missing form fails clearly.
     */
    private Fragment form(Class<? extends Fragment> type) {
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type);
    }

    /**
     * setText fires the field's text watchers as typing would, so validation reacts to it.
     */
    private void type(Class<? extends Fragment> form, int id, String text) {
        ((EditText) form(form).getView().findViewById(id)).setText(text);
    }

    private Button registerButton() {
        return (Button) form(RegisterViaGarlanexFragment.class).getView().findViewById(R.id.bt_create_garlanex_account);
    }

    private void fillRegisterForm(String name) {
        form(LoginViaGarlanexFragment.class).getView().findViewById(R.id.tv_register).performClick();
        // Both conditions are checked because typing should wait until the register form is shown
        // and the login form is hidden.
        waitUntil(() -> !form(RegisterViaGarlanexFragment.class).isHidden() && form(LoginViaGarlanexFragment.class).isHidden());
        type(RegisterViaGarlanexFragment.class, R.id.et_username, name);
        type(RegisterViaGarlanexFragment.class, R.id.et_email, name + "@example.com");
        type(RegisterViaGarlanexFragment.class, R.id.et_password, "secret1");
        type(RegisterViaGarlanexFragment.class, R.id.et_password_confirmation, "secret1");
    }

    @Test
    public void registersAndGoesOnToJoinOrCreateAHouse() throws Exception {
        openForms();
        // A random suffix keeps the username from clashing with users left on the shared backend
        // by earlier runs.
        String name = unique("reg");
        fillRegisterForm(name);
        registerButton().performClick();
        // The login screen finishes once sign-up completes. MainActivity then sends a user who has
        // no house on to JoinOrCreateHouseActivity.
        waitUntil(() -> screen.isFinishing());
        next(next(screen, MainActivity.class), JoinOrCreateHouseActivity.class);

        // Fetched from the server rather than read from the cached current user, so the assertions
        // prove what was saved.
        ParseUser saved = ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
        assertEquals(name, saved.getUsername());
        assertEquals(name + "@example.com", saved.getEmail());
        // Polled, because the installation is linked to the user asynchronously.
        waitUntil(() -> deviceLinkedTo(saved));
        // Registration writes no "name": housemate lists, bills, chores and pushes show the username.
        assertEquals(name, HouseMate.fromParseUser(saved).getFirstName());
    }

    @Test
    public void formsAfterRotationShowOneAtATime() {
        // recreate() rebuilds the activity as a configuration change does, restoring its fragments
        // before the switch.
        screen = Robolectric.buildActivity(LoginViaGarlanexActivity.class).setup().recreate().get();
        form(LoginViaGarlanexFragment.class).getView().findViewById(R.id.tv_register).performClick();
        // Runs the fragment transaction the click queued before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment must be hidden exactly when it is the login form, so each other restored
        // fragment must be showing.
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            assertEquals(f instanceof LoginViaGarlanexFragment, f.isHidden());
        }
    }

    @Test
    public void registerButtonIsEnabledOnlyWhenEveryFieldPasses() {
        openForms();
        String name = unique("reg");
        fillRegisterForm(name);
        assertTrue(registerButton().isEnabled());
        // Differs from "secret1" only in case, which must be enough to fail the match.
        type(RegisterViaGarlanexFragment.class, R.id.et_password_confirmation, "Secret1");
        assertFalse(registerButton().isEnabled());
        type(RegisterViaGarlanexFragment.class, R.id.et_password_confirmation, "secret1");
        // Has no dot after the @, which the email check must reject.
        type(RegisterViaGarlanexFragment.class, R.id.et_email, name + "@example");
        assertFalse(registerButton().isEnabled());
        type(RegisterViaGarlanexFragment.class, R.id.et_email, name + "@example.com");
        type(RegisterViaGarlanexFragment.class, R.id.et_username, "");
        assertFalse(registerButton().isEnabled());
        type(RegisterViaGarlanexFragment.class, R.id.et_username, name);
        // The button is enabled again once every field passes, so validation runs on each change.
        assertTrue(registerButton().isEnabled());
    }

    @Test
    public void logsInAfterAWrongPassword() throws Exception {
        // signUp leaves the user logged in. Logging out lets the start screen show its buttons and
        // makes the null check after the failed attempt meaningful.
        ParseUser user = signUp("login");
        ParseUser.logOut();
        openForms();
        type(LoginViaGarlanexFragment.class, R.id.et_username, user.getUsername());
        type(LoginViaGarlanexFragment.class, R.id.et_password, "wrong");
        View login = form(LoginViaGarlanexFragment.class).getView().findViewById(R.id.bt_login_via_garlanex);
        login.performClick();
        waitUntil(() -> "Invalid username/password.".equals(ShadowToast.getTextOfLatestToast()));
        // The button stays enabled after the failure, so the user can retry.
        assertTrue(login.isEnabled());
        assertNull(ParseUser.getCurrentUser());

        type(LoginViaGarlanexFragment.class, R.id.et_password, "secret1");
        login.performClick();
        waitUntil(() -> screen.isFinishing());
        // The user was signed up with no house, so the route ends at JoinOrCreateHouseActivity.
        next(next(screen, MainActivity.class), JoinOrCreateHouseActivity.class);
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        waitUntil(() -> deviceLinkedTo(user));
    }
}
