/*
 * Contract for a chores screen that exposes its pull-to-refresh view, chore list and create button
 * so a caller can wire them, plus progress, dialog, alert and vibration feedback.
 */
package net.garlanex.android.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.ListView;

public interface IChoresFragmentView {
    SwipeRefreshLayout getSwipeView();

    ListView getChoresList();

    Button getCreateChoreButton();

    void showProgress();

    void hideProgress();

    void showProgressDialog(String title);

    void hideProgressDialog();

    void showAlert(String message);

    void vibrate();
}
