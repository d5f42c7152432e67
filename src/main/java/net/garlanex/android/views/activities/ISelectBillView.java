/*
 * View contract that exposes the bill list, the OK button and the custom bill text, plus the
 * Activity and toasts.
 */
package net.garlanex.android.views.activities;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

public interface ISelectBillView {

    Button getOkButton();

    ListView getBillList();

    Activity getActivity();

    String getCustomBillText();

    void showToast(String message);
}
