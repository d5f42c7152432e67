/*
 * Contract for a direct bill form: it sets a split title, date text and bill name, adds housemate
 * split views from a list, shows the selected due date and payment type given as ints, exposes the
 * amount field and two payer strings, and offers progress dialog, alert, toast and finish.
 */
package net.garlanex.android.views.fragments;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.garlanex.android.views.widget.SplitHousemateView;

public interface IDirectBillView {
    void initComponents(View view);

    void setSplitTitle(String title);

    void setChosenDateText(String chosenDateText);

    void setTodayDateText();

    void addHouseMateSplitView(List<SplitHousemateView> houseMateList);

    void showAccountToPayActivity();

    void showSelectedDueDate(int dueDateSelected);

    void showSelectedPaymentType(int paymentTypeSelected);

    void setBillName(String billName);

    EditText getAmount();

    void showToast(String message);

    void finish();

    void createProgressDialog(String title);

    void showAlert(String message);

    void hideProgressDialog();

    String getFirstToPay();

    String getSecondToPay();
}
