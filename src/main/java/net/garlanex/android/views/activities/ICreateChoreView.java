/*
 * View contract that exposes the chore screen's widgets so a presenter can attach listeners and
 * read their state directly: chore, repeat and due-date buttons, a cycle switch, a progress bar
 * and a housemate container. Each HouseMate gets a row View from createHouseMateView, which is
 * then passed to addHouseMateView.
 */
package net.garlanex.android.views.activities;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import net.garlanex.android.model.HouseMate;

public interface ICreateChoreView {

    Button getChore1Button();

    Button getChore2Button();

    Button getChoreOtherButton();

    Button getRepeatNoneButton();

    Button getRepeatWeeklyButton();

    Button getRepeatMonthlyButton();

    Button getDueTodayButton();

    Button getDueThreeDaysButton();

    Button getDueWeekButton();

    Activity getActivity();

    void showProgressIndicator();

    void hideProgressIndicator();

    ProgressBar getProgressIndicator();

    void showAlert(String message);

    View createHouseMateView(HouseMate houseMate);

    void addHouseMateView(View houseMateView);

    Switch getCycleHouseMatesSwitch();

    LinearLayout getHouseMateContainer();
}
