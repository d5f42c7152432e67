/*
 * View contract that exposes the onboarding ViewFlipper and its four ImageViews, plus toasts.
 */
package net.garlanex.android.views.activities;

import android.widget.ImageView;
import android.widget.ViewFlipper;

public interface IOnboardingView {

    ViewFlipper getViewFlipper();

    ImageView getImage1();

    ImageView getImage2();

    ImageView getImage3();

    ImageView getImage4();

    void showToast(String message);
}
