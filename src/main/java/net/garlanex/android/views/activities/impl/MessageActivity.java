/*
 * Shows one message thread, picked by the "messageObjectId" extra of the starting intent, and
 * hands every user action to a MessagePresenter. onCreate creates the presenter, starts a first
 * refresh and then wires the listeners, so the presenter exists before any click can reach it. The
 * remaining methods give the presenter access to the widgets, a blocking progress dialog, a small
 * inline progress bar, alerts, toasts and the keyboard.
 */
package net.garlanex.android.views.activities.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.MessagePresenter;
import net.garlanex.android.views.activities.IMessageView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class MessageActivity extends BaseActivity implements IMessageView {

    private ProgressDialog dialog;

    private MessagePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Configured once and reused; the null formats hide the count and percent text, leaving
        // only the indeterminate bar.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);

        // If the intent has no extras bundle, getExtras returns null and this line throws; a
        // bundle without the key yields a null id instead.
        presenter = new MessagePresenter(getIntent().getExtras().getString("messageObjectId"), this, this, this);
        // The first load starts before the listeners exist; later loads come from the
        // pull-to-refresh gesture.
        presenter.refreshMessage();

        initComponents();
    }

    @Override
    public void initComponents() {
        setupEventHandlers();
        setSupportActionBar(this.getToolbar());
        // Keeps the soft keyboard closed when the screen opens, even though the layout has a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupEventHandlers() {
        getHeader().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // These listeners pass no arguments to the presenter; only the list click below
                // sends anything, its position.
                presenter.headerClick();
            }
        });

        getDeleteButton().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                presenter.deleteClick();
            }
        });

        getMessageList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed on; the row view and the row id are dropped.
                presenter.messageItemClick(position);
            }
        });

        getSendButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                presenter.addMessageItem();
            }
        });

        // Pull to refresh reloads the message through the same call used at start-up.
        getSwipeView().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshMessage();
            }
        });

        getSwipeView().setColorSchemeColors(Color.parseColor("#84CEBD"));
    }

    @Override
    public ListView getMessageList() {
        // Each getter looks the view up again on every call instead of caching it, so it always
        // reflects the current layout.
        return (ListView) findViewById(R.id.message_uiMessageList);
    }

    @Override
    public EditText getNewItemText() {
        return (EditText) findViewById(R.id.message_uiNewItemText);
    }

    @Override
    public Button getSendButton() {
        return (Button) findViewById(R.id.message_uiSend);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) this.findViewById(R.id.message_uiToolbar);
    }

    @Override
    public ImageView getAvatar() {
        return (ImageView) findViewById(R.id.message_uiAvatar);
    }

    @Override
    public TextView getFromUser() {
        return (TextView) findViewById(R.id.message_uiFromUser);
    }

    @Override
    public TextView getDate() {
        return (TextView) findViewById(R.id.message_uiDate);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public LinearLayout getHeader() {
        return (LinearLayout)findViewById(R.id.message_uiHeader);
    }

    @Override
    public ImageButton getDeleteButton() {
        return (ImageButton)findViewById(R.id.message_uiDelete);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                INPUT_METHOD_SERVICE);
        // The input field's window token tells the input manager which window's keyboard to close;
        // flag 0 sets no extra hide conditions.
        imm.hideSoftInputFromWindow(getNewItemText().getWindowToken(), 0);
    }

    @Override
    public void showProgressDialog(String message) {
        dialog.setTitle(message);
        dialog.show();
    }

    @Override
    public void hideProgressDialog() {
        dialog.dismiss();
    }

    @Override
    public void showProgressIndicator() {
        getProgressIndicator().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressIndicator() {
        // INVISIBLE keeps the bar's space in the layout, so the content does not shift as the bar
        // toggles.
        getProgressIndicator().setVisibility(View.INVISIBLE);

    }

    public ProgressBar getProgressIndicator() {
        return (ProgressBar)findViewById(R.id.message_uiProgress);
    }

    @Override
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Garlanex");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Each call builds a new dialog; OK just dismisses it, with no callback to the presenter.
        builder.create().show();
    }

    @Override
    public SwipeRefreshLayout getSwipeView() {
        return (SwipeRefreshLayout) findViewById(R.id.message_uiSwipeView);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
