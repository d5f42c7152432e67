/*
 * View contract that exposes the chore list, the OK button and the custom chore text, plus the
 * Activity and toasts.
 */
package net.garlanex.android.views.activities;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

public interface ISelectChoreView {

    Button getOkButton();

    ListView getChoreList();

    Activity getActivity();

    String getCustomChoreText();

    void showToast(String message);
}
