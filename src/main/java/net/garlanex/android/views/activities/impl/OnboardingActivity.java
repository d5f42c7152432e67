/*
 * Runs a swipeable onboarding slideshow in a ViewFlipper with four image slots. Every touch on the
 * flipper goes to a GestureDetector whose fling handler moves forward or back one page, and
 * finishes the activity when swiping forward from the last page. Each image is decoded when its
 * page is shown, so a page never visited never loads its bitmap.
 */
package net.garlanex.android.views.activities.impl;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.OnboardingPresenter;
import net.garlanex.android.tools.helpers.ImageHelper;
import net.garlanex.android.views.activities.IOnboardingView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class OnboardingActivity extends BaseActivity implements IOnboardingView {

    // For onboarding
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * The detector only receives events through the flipper's touch listener set up below.
     */
    private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        final OnboardingPresenter presenter = new OnboardingPresenter(this, this);
        presenter.hasSeenOnboarding();

        initComponents();
        // Only the first slot gets its bitmap here; the other three stay empty until the flipper
        // reaches them.
        showImage(0);
    }

    private void setupEventHandlers() {
        getViewFlipper().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                OnboardingActivity.this.detector.onTouchEvent(event);
                // Returning true claims the whole touch sequence, including the first down event,
                // which the detector needs before it can report a fling.
                return true;
            }
        });
    }

    @Override
    public void initComponents() {
        setupEventHandlers();
    }

    @Override
    public ViewFlipper getViewFlipper() {
        return (ViewFlipper) findViewById(R.id.onboarding_uiViewFlipper);
    }

    @Override
    public ImageView getImage1() {
        return (ImageView) findViewById(R.id.onboarding_uiImage1);
    }

    @Override
    public ImageView getImage2() {
        return (ImageView) findViewById(R.id.onboarding_uiImage2);
    }

    @Override
    public ImageView getImage3() {
        return (ImageView) findViewById(R.id.onboarding_uiImage3);
    }

    @Override
    public ImageView getImage4() {
        return (ImageView) findViewById(R.id.onboarding_uiImage4);
    }

    private void showImage(int index) {
        // Indexes 0 to 3 map to image slots 1 to 4; any other index leaves every slot unchanged.
        switch (index) {

            case 0:
                getImage1().setImageBitmap(ImageHelper.decodeSampledBitmapResource(getResources(), R.drawable.onboarding1, 1000, 1400));
                break;
            case 1:
                getImage2().setImageBitmap(ImageHelper.decodeSampledBitmapResource(getResources(), R.drawable.onboarding2, 1000, 1400));
                break;
            case 2:
                getImage3().setImageBitmap(ImageHelper.decodeSampledBitmapResource(getResources(), R.drawable.onboarding3, 1000, 1400));
                break;
            case 3:
                getImage4().setImageBitmap(ImageHelper.decodeSampledBitmapResource(getResources(), R.drawable.onboarding4, 1000, 1400));
                break;
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    getViewFlipper().setInAnimation(AnimationUtils.loadAnimation(OnboardingActivity.this, R.anim.anim_view_in));
                    getViewFlipper().setOutAnimation(AnimationUtils.loadAnimation(OnboardingActivity.this, R.anim.anim_view_out));

                    // On the last child, index getChildCount() - 1, a forward swipe finishes the
                    // activity instead, and the method then returns false.
                    if ((getViewFlipper().getDisplayedChild() < (getViewFlipper().getChildCount() - 1))) {
                        getViewFlipper().showNext();
                        showImage(getViewFlipper().getDisplayedChild());
                        return true;
                    } else {
                        finish();
                    }


                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    getViewFlipper().setInAnimation(AnimationUtils.loadAnimation(OnboardingActivity.this, R.anim.anim_view_in));
                    getViewFlipper().setOutAnimation(AnimationUtils.loadAnimation(OnboardingActivity.this, R.anim.anim_view_out));

                    // A backward swipe on the first page does nothing, and the method returns
                    // false.
                    if ((getViewFlipper().getDisplayedChild() > 0)) {
                        getViewFlipper().showPrevious();
                        showImage(getViewFlipper().getDisplayedChild());
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return false;
        }
    }
}
