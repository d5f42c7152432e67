/*
 * Declares what a bills screen offers its caller: opening other activities, with or without a Bill
 * or a request code, reaching its pull-to-refresh view and bill list, and giving loading, progress
 * dialog, alert, toast and vibration feedback.
 */
package net.garlanex.android.views.fragments;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import net.garlanex.android.model.Bill;

public interface IBillsFragmentView {
    void initComponents(View view);

    void showActivity(Class activity);

    void showActivity(Class activity, Bill bill);

    void showActivityForResult(Class activity, int requestCode);

    void showActivityForResult(Intent intent, int requestCode);

    SwipeRefreshLayout getSwipeView();

    ListView getBillsList();

    void showBillsLoading();

    void hideBillsLoading();

    void createProgressDialog(String message);

    void showAlert(String message);

    void showToast(String message);

    void vibrate();

    void showProgressDialog();

    void hideProgressDialog();
}
