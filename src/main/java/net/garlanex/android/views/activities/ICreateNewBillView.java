/*
 * View contract that sets up a ViewPager for a new bill and shows toasts.
 */
package net.garlanex.android.views.activities;

import android.support.v4.view.ViewPager;

public interface ICreateNewBillView {

    void setupViewPager(ViewPager viewPager);

    void showToast(String message);
}
