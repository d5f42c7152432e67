/*
 * Records a hasSeenOnboarding flag in shared preferences; the constructor only stores the view and
 * context.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.garlanex.android.views.activities.IOnboardingView;

public class OnboardingPresenter {
    private IOnboardingView view;
    private Context context;

    public OnboardingPresenter(IOnboardingView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Sets the flag in the private "garlanex-onboarding" preferences; apply() returns before the
     * write reaches disk.
     */
    public void hasSeenOnboarding() {
        // Repeated calls just rewrite the same true value, and nothing here ever clears it.
        SharedPreferences prefs = context.getSharedPreferences("garlanex-onboarding", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasSeenOnboarding", true);
        editor.apply();
    }
}
