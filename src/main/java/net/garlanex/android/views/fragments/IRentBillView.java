/*
 * Contract for a rent bill form: it reports whether its fields are complete, yields the amount as
 * a Double and the payment reference, adds housemate split views, sets the rent account and due
 * date, and shows progress, toasts and other activities before it can finish.
 */
package net.garlanex.android.views.fragments;

import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.views.widget.SplitHousemateView;

public interface IRentBillView {

    boolean isFullRentBillInfo();

    void addHousemateSplitView(List<SplitHousemateView> houseMateSplitViewsList);

    void showActivity(Class activity);

    void finish();

    void onTotalEditorListener();

    void showToast(String message);

    Double getAmount();

    void showProgressDialog();

    void hideProgressDialog();

    void setRentAccount(UtilitiesAccount rentAccount);

    String getPaymentReference();

    void setDueDate(String dueDate);
}
