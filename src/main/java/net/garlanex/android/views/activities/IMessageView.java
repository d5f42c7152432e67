/*
 * View contract that exposes the message screen's widgets directly: the list, a header with date,
 * sender and avatar, delete and send buttons, the new-item text field, a swipe-refresh layout and
 * the toolbar. It offers two kinds of progress feedback, a dialog with a message and a plain
 * indicator, plus keyboard hiding, toasts and alerts.
 */
package net.garlanex.android.views.activities;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public interface IMessageView {

    ListView getMessageList();

    TextView getDate();

    TextView getFromUser();

    ImageView getAvatar();

    LinearLayout getHeader();

    ImageButton getDeleteButton();

    Button getSendButton();

    EditText getNewItemText();

    SwipeRefreshLayout getSwipeView();

    Toolbar getToolbar();

    Activity getActivity();

    void hideKeyboard();

    void showProgressDialog(String message);

    void hideProgressDialog();

    void showProgressIndicator();

    void hideProgressIndicator();

    void showToast(String message);

    void showAlert(String message);
}
