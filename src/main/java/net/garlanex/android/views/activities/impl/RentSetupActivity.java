/*
 * Provides a form for entering, showing and deleting one rent payee account: payee name, address,
 * account number, sort code and payment reference. RentSetupPresenter is created and subscribed in
 * onCreate, unsubscribed in onDestroy, and asked for the stored account on every onStart. It
 * drives the view through initRentAccount, setRentAccountIsCreated, setEditTextsEnabled and the
 * button setters. One button does double duty: while isAccountCreated is false it saves an account
 * built from the fields, otherwise it deletes. A single text watcher re-checks after every edit
 * that all five fields are filled, then enables or greys out the button.
 */
package net.garlanex.android.views.activities.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.IRentSetupPresenter;
import net.garlanex.android.presenters.impl.RentSetupPresenter;
import net.garlanex.android.views.activities.IRentSetupView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

public class RentSetupActivity extends BaseActivity implements IRentSetupView, View.OnClickListener {

    private IRentSetupPresenter presenter;
    private EditText etPayeeName;
    private EditText etPayeeAddress;
    private EditText etAccountNumber;
    private EditText etPaymentReference;
    private EditText etSortCode;
    private Button btSaveDeleteRentAccount;
    /**
     * Chooses the button's action. It is set only through setRentAccountIsCreated and is false
     * until then, so a tap before the presenter reports counts as a save.
     */
    private boolean isAccountCreated;
    /**
     * Replaced on each showProgressDialog call; hideProgressDialog dismisses only the latest one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_setup);
        initComponents();
        presenter = new RentSetupPresenter(this, this);
        // Subscribed here rather than in onStart, so the presenter stays subscribed from creation
        // until onDestroy, including while the activity is stopped.
        presenter.subscribeCallbacks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen reloads the account.
        presenter.getRentAccount();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.rent_setup));
        btSaveDeleteRentAccount = (Button) findViewById(R.id.bt_save_rent_account);
        etPayeeName = (EditText) findViewById(R.id.et_payee_name);
        etPayeeAddress = (EditText) findViewById(R.id.et_payee_address);
        etAccountNumber = (EditText) findViewById(R.id.et_account_number);
        etSortCode = (EditText) findViewById(R.id.et_sort_code);
        etPaymentReference = (EditText) findViewById(R.id.et_payment_reference);
        btSaveDeleteRentAccount.setOnClickListener(this);
        // One watcher instance is shared by all five fields. It ignores which field changed and
        // re-checks all of them.
        SaveRentAccountBtnWatcher watcher = new SaveRentAccountBtnWatcher();
        etPayeeName.addTextChangedListener(watcher);
        etPayeeAddress.addTextChangedListener(watcher);
        etSortCode.addTextChangedListener(watcher);
        etAccountNumber.addTextChangedListener(watcher);
        etPaymentReference.addTextChangedListener(watcher);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save_rent_account:
                if (isAccountCreated) {
                    presenter.deleteRentAccount();
                } else {
                    // Field texts are copied as they stand, with no trimming or format check at
                    // this point.
                    presenter.saveRentAccount(prepareRentAccount());
                }
                break;
        }
    }

    @Override
    public void setRentAccountIsCreated(boolean isCreated) {
        isAccountCreated = isCreated;
    }

    @Override
    public void initRentAccount(UtilitiesAccount rentAccount) {
        // Each setText call here fires the shared watcher, which can change the button's colour
        // and enabled state to match the loaded values.
        etPayeeName.setText(rentAccount.getOwnerName());
        etPayeeAddress.setText(rentAccount.getOwnerAddress());
        etAccountNumber.setText(rentAccount.getAccountNumber());
        etSortCode.setText(rentAccount.getSortCode());
        etPaymentReference.setText(rentAccount.getRefNumber());
    }

    @Override
    public void setEditTextsEnabled(boolean isEnable) {
        etPayeeName.setEnabled(isEnable);
        etPayeeAddress.setEnabled(isEnable);
        etAccountNumber.setEnabled(isEnable);
        etSortCode.setEnabled(isEnable);
        etPaymentReference.setEnabled(isEnable);
    }

    @Override
    public UtilitiesAccount prepareRentAccount() {
        UtilitiesAccount rentAccount = new UtilitiesAccount();
        rentAccount.setOwnerName(etPayeeName.getText().toString());
        rentAccount.setOwnerAddress(etPayeeAddress.getText().toString());
        rentAccount.setAccountNumber(etAccountNumber.getText().toString());
        rentAccount.setSortCode(etSortCode.getText().toString());
        rentAccount.setRefNumber(etPaymentReference.getText().toString());
        return rentAccount;
    }

    @Override
    public void setBtnSaveRentActive(boolean isActive) {
        // Colour and enabled state always change together here: green and enabled, or gray and
        // disabled.
        if (isActive) {
            btSaveDeleteRentAccount.setBackgroundColor(getResources().getColor(R.color.green));
            btSaveDeleteRentAccount.setEnabled(true);
        } else {
            btSaveDeleteRentAccount.setBackgroundColor(getResources().getColor(R.color.gray));
            btSaveDeleteRentAccount.setEnabled(false);
        }
    }

    @Override
    public void setBtnSaveRentText() {
        btSaveDeleteRentAccount.setText(getString(R.string.save_rent_account));
    }

    /**
     * Enables the button and relabels it for deletion; unlike setBtnSaveRentActive, it leaves the
     * background colour as it was.
     */
    @Override
    public void setBtnDeleteRentActive() {
        btSaveDeleteRentAccount.setEnabled(true);
        btSaveDeleteRentAccount.setText(getString(R.string.delete_rent_account));

    }

    @Override
    public void showProgressDialog(String message) {
        progressDialog = ProgressDialogHelper.createProgressDialog(this, message);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_rent_setup);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unSubscribeCallbacks();
    }

    /**
     * True only when all five fields hold at least one character. Whitespace counts as filled
     * because TextUtils.isEmpty checks length only, so a sort code of " " passes.
     */
    @Override
    public boolean isFullRentInfo() {
        if (TextUtils.isEmpty(etPayeeName.getText().toString())
                || TextUtils.isEmpty(etPayeeAddress.getText().toString())
                || TextUtils.isEmpty(etAccountNumber.getText().toString())
                || TextUtils.isEmpty(etSortCode.getText().toString())
                || TextUtils.isEmpty(etPaymentReference.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    private class SaveRentAccountBtnWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called after each edit in any of the five fields, including programmatic setText
            // calls.
            if (isFullRentInfo()) {
                setBtnSaveRentActive(true);
            } else {
                setBtnSaveRentActive(false);
            }
        }
    }

}
