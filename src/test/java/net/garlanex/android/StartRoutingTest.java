package net.garlanex.android;

import android.content.Intent;

import net.garlanex.android.views.activities.impl.OnboardingActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartRoutingTest extends AppTest {

    @Test
    public void loggedOutUserSeesTheIntro() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userWithoutHouseJoinsOrCreatesOne() throws Exception {
        signUp("route");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity", next.getComponent().getClassName());
    }
}
