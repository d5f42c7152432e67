/*
 * Shows one house's settings and sends the user's edits to HousePresenter. onCreate binds the
 * click targets, then builds the presenter with this activity and calls loadHouse. The presenter
 * reports back through the IHouseView methods: the row setters, toasts, alerts, input dialogs and
 * the progress dialog. Clicks on the name, post code and leave rows go to the presenter, and only
 * the location row is handled here.
 */
package net.garlanex.android.views.activities.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.HousePresenter;
import net.garlanex.android.tools.handlers.IDialogHandler;
import net.garlanex.android.tools.handlers.IDialogInputHandler;
import net.garlanex.android.views.activities.IHouseView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.InputDialogHelper;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

/**
 * House settings: the name and post code rows open input dialogs, the house location opens
 * SetLocationActivity, and leaving the house finishes with RESULT_FIRST_USER (set by the presenter).
 */
public class HouseActivity extends BaseActivity implements IHouseView, View.OnClickListener {

    /**
     * Null until the first showProgressDialog call and not cleared by hideProgressDialog. The null
     * check there covers a hide that comes before any show.
     */
    private ProgressDialog progressDialog;

    private HousePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);
        initComponents();
        // Built after initComponents, and loadHouse is called only once the presenter exists.
        presenter = new HousePresenter(this, this, this);
        presenter.loadHouse();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.house_title));
        setSupportActionBar(getToolbar());

        getHouseNameContainer().setOnClickListener(this);
        getPostCodeContainer().setOnClickListener(this);
        getLeaveHouseButton().setOnClickListener(this);
        // The location row has no getter and is found by id directly.
        findViewById(R.id.house_uiSetLocation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.house_uiHouseNameContainer:
                presenter.houseNameClick();
                break;
            case R.id.house_uiPostCodeContainer:
                presenter.postCodeClick();
                break;
            case R.id.house_uiLeaveHouse:
                presenter.leaveHouseClick();
                break;
            case R.id.house_uiSetLocation:
                // Opens SetLocationActivity straight away without going through the presenter.
                launchSetLocationActivity();
                break;
        }
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.house_uiToolbar);
    }

    @Override
    public Button getLeaveHouseButton() {
        return (Button) findViewById(R.id.house_uiLeaveHouse);
    }

    @Override
    public LinearLayout getHouseNameContainer() {
        return (LinearLayout) findViewById(R.id.house_uiHouseNameContainer);
    }

    @Override
    public LinearLayout getPostCodeContainer() {
        return (LinearLayout) findViewById(R.id.house_uiPostCodeContainer);
    }

    @Override
    public void setHouseName(String houseName) {
        ((TextView) findViewById(R.id.house_uiHouseName)).setText(houseName);
    }

    @Override
    public void setPostCode(String postCode) {
        ((TextView) findViewById(R.id.house_uiPostCode)).setText(postCode);
    }

    @Override
    public void setHouseMateCount(int count) {
        ((TextView) findViewById(R.id.house_uiHouseMateCount)).setText(String.valueOf(count));
    }

    @Override
    public void launchSetLocationActivity() {
        showActivity(SetLocationActivity.class);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The field starts with message. OK passes the text and this dialog to the handler, which
     * dismisses it itself when the text is refused.
     */
    @Override
    public void showDialogInput(String title, String message, final IDialogInputHandler dialogInputHandler) {
        // A one-element array lets the callback reach the dialog, which is assigned only after the
        // helper returns. A plain local variable could not be read inside the callback before that
        // assignment.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = InputDialogHelper.createInputTextDialog(this, title, message, new InputDialogHelper.OnInputValue() {
            @Override
            public void onInputValue(String value) {
                dialogInputHandler.handle(value, dialog[0]);
            }
        });
        // The helper only builds the dialog, and this call shows it.
        dialog[0].show();
    }

    @Override
    public void showProgressDialog(String message) {
        // Each call builds a new dialog and replaces the reference held in the field.
        progressDialog = ProgressDialogHelper.createProgressDialog(this, message);
        progressDialog.show();
    }

    /**
     * The presenter also calls this on failures that come before any progress dialog was shown.
     */
    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showAlert(String message) {
        // Titled with the app name and closed by a single OK button.
        AlertDialogHelper.createAlertDialog(this, getString(R.string.app_name), message, getString(R.string.ok)).show();
    }

    @Override
    public void showAlert(String message, final IDialogHandler dialogHandler) {
        // Only the positive button runs the handler, and the negative button does nothing here.
        AlertDialogHelper.createAlertDialogPositiveAndNegative(this, getString(R.string.app_name), message,
                new AlertDialogHelper.OnPositiveClickListener() {
                    @Override
                    public void onPositive() {
                        dialogHandler.handle();
                    }
                }).show();
    }

    @Override
    public void close() {
        finish();
    }
}
