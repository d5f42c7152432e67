/*
 * Contract for a housemate bill form: like a direct bill form it sets split title, date text and
 * bill name and adds housemate split views, but it also adds bill owner views from a second list,
 * and it exposes the amount field plus progress, alert, toast and finish feedback.
 */
package net.garlanex.android.views.fragments;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.garlanex.android.views.widget.BillOwnerView;
import net.garlanex.android.views.widget.SplitHousemateView;

public interface IHousemateBillView {
    void initComponents(View view);

    void setChosenDateText(String chosenDateText);

    void setTodayDateText();

    void setSplitTitle(String title);

    void addHouseMateSplitView(List<SplitHousemateView> houseMateSplitViewsList);

    void addBillOwnerView(List<BillOwnerView> billOwnerViewsList);

    EditText getAmount();

    void showSelectedPaymentType(int paymentTypeSelected);

    void showSelectedDueDate(int dueDateSelected);

    void setBillName(String billName);

    void showToast(String message);

    /**
     * The title is passed here, while showProgressDialog and hideProgressDialog take no argument.
     */
    void createProgressDialog(String title);

    void showAlert(String message);

    void showProgressDialog();

    void hideProgressDialog();

    void finish();
}
