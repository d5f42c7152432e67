/*
 * Checks which screen the launcher activity opens at each stage of account setup. The test builds
 * MainActivity three times: before sign-up, after signUp, and after houseUser. Each stage uses the
 * account state left by the one before, so the calls must stay in this order.
 */
package net.garlanex.android.account;

import android.content.Intent;

import net.garlanex.android.views.activities.impl.HomeActivity;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.activities.impl.OnboardingActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: MainActivity routes by login and house membership. */
public class StartRoutingTest extends AccountTest {

    /**
     * Builds a fresh, fully set-up MainActivity and checks that its finishing state matches
     * finished. It then returns the class name of the activity it started. Signed out, the
     * launcher is expected to stay open; signed in, it is expected to finish after routing.
     */
    private static String start(boolean finished) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(finished, activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void routesByLoginAndHouse() throws Exception {
        assertEquals(OnboardingActivity.class.getName(), start(false));
        signUp("route");
        assertEquals(JoinOrCreateHouseActivity.class.getName(), start(true));
        houseUser("route");
        assertEquals(HomeActivity.class.getName(), start(true));
    }
}
