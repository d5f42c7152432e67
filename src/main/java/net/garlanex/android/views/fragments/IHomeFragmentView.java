/*
 * Contract for the home screen: exposes its add button, housemate list and refresh view, launches
 * bill, chore or message creation, offers house create options, and shows progress or vibrates.
 */
package net.garlanex.android.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.ListView;

public interface IHomeFragmentView {
    Button getAddButton();

    ListView getHouseMateList();

    void launchCreateBillActivity();

    void showProgress();

    void hideProgress();

    void launchCreateChoreActivity();

    void launchCreateMessageActivity();

    void showHouseCreateOptionsDialog();

    SwipeRefreshLayout getSwipeView();

    void vibrate();
}
