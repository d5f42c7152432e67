/*
 * View contract for house details: house name and post code containers, the housemate count, a
 * leave button, and launching location setup. showDialogInput hands its IDialogInputHandler the
 * String and the Dialog, and one showAlert overload runs an IDialogHandler. Progress dialogs,
 * toasts and close round it out.
 */
package net.garlanex.android.views.activities;

import android.widget.Button;
import android.widget.LinearLayout;

import net.garlanex.android.tools.handlers.IDialogHandler;
import net.garlanex.android.tools.handlers.IDialogInputHandler;

public interface IHouseView {

    Button getLeaveHouseButton();

    LinearLayout getHouseNameContainer();

    LinearLayout getPostCodeContainer();

    void setHouseName(String houseName);

    void setPostCode(String postCode);

    void setHouseMateCount(int count);

    void launchSetLocationActivity();

    void showToast(String message);

    void showDialogInput(String title, String message, IDialogInputHandler dialogInputHandler);

    void showProgressDialog(String message);

    void hideProgressDialog();

    void showAlert(String message);

    void showAlert(String message, IDialogHandler dialogHandler);

    void close();
}
