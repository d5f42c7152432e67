/*
 * Opens MainActivity on a fresh install, takes the OnboardingActivity it starts, and drives its
 * ViewFlipper with synthetic swipes. It checks that the seen flag is stored as soon as the intro
 * opens. It also checks that a rightward swipe on page 0 does nothing, that each leftward swipe
 * advances exactly one page, and that a leftward swipe on the fourth page finishes the activity.
 */
package net.garlanex.android.account;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.garlanex.android.views.activities.impl.OnboardingActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the intro shows four pages, one per swipe, and a swipe past the last one closes it. */
public class OnboardingTest extends AccountTest {

    /**
     * Sends DOWN, a MOVE halfway and UP at y 200 over 40 ms. For 600 to 100 that is x 600, 350,
     * 100, a leftward motion that moves forward.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void swipesThroughFourPagesThenFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnboardingActivity intro = next(main, OnboardingActivity.class);
        // The flag is already true while the first page shows, before any swipe or finish.
        assertTrue(intro.getSharedPreferences("garlanex-onboarding", Context.MODE_PRIVATE).getBoolean("hasSeenOnboarding", false));

        swipe(intro.getViewFlipper(), 100, 600); // backwards on the first page: stays
        assertEquals(0, intro.getViewFlipper().getDisplayedChild());
        for (int page = 1; page < 4; page++) {
            swipe(intro.getViewFlipper(), 600, 100);
            assertEquals(page, intro.getViewFlipper().getDisplayedChild());
            assertFalse(intro.isFinishing());
        }
        // The fourth page's image must have a drawable before the final swipe.
        assertNotNull(intro.getImage4().getDrawable());
        swipe(intro.getViewFlipper(), 600, 100);
        assertTrue(intro.isFinishing());
    }
}
