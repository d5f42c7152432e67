/*
 * Collects new card details from a form and sends them to a presenter, which creates the card
 * either as the default payment card or not, depending on a switch. The presenter is built in
 * onCreate after the views are bound. It subscribes to its callbacks in onStart and unsubscribes
 * in onStop, so results reach this screen only while it is visible. The presenter reports progress
 * and outcome through the view methods: the progress dialog, a toast and an error alert.
 */
package net.garlanex.android.views.activities.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.IAddCardPresenter;
import net.garlanex.android.presenters.impl.AddCardPresenter;
import net.garlanex.android.views.activities.IAddCardView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

/**
 * The activity is its own click listener, and only the save button is registered with it.
 */
public class AddCardActivity extends BaseActivity implements IAddCardView, View.OnClickListener {

    private Button btSaveCard;
    private EditText etCardNumber;
    private EditText etMonth;
    private EditText etYear;
    private EditText etPostCode;
    private EditText etCvv;
    private SwitchCompat swcDefault;
    /**
     * Set only by showProgressDialog; hideProgressDialog dismisses it without a null check, so a
     * show must come before any hide.
     */
    private ProgressDialog progressDialog;
    private IAddCardPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initComponents();
        // Created after initComponents so the views exist, and given the application context
        // rather than this activity.
        presenter = new AddCardPresenter(getApplicationContext(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unSubscribeCallbacks in onStop, so callbacks are not delivered while the
        // screen is stopped.
        presenter.subscribeCallbacks();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(this.getResources().getString(R.string.new_card));
        setSupportActionBar(getToolbar());
        btSaveCard = (Button) findViewById(R.id.bt_save_card);
        etCardNumber = (EditText) findViewById(R.id.et_card_number);
        etMonth = (EditText) findViewById(R.id.et_expiry_month);
        etYear = (EditText) findViewById(R.id.et_expiry_year);
        etPostCode = (EditText) findViewById(R.id.et_postcode);
        etCvv = (EditText) findViewById(R.id.et_cvv);
        swcDefault = (SwitchCompat) findViewById(R.id.swi_def_payment_add_card);
        btSaveCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save_card:
                // The switch only chooses which presenter method runs; both get a card built fresh
                // from the current field text.
                if (swcDefault.isChecked()) {
                    presenter.createCardAsDefault(prepareMangoCard());
                } else {
                    presenter.createCard(prepareMangoCard());
                }
                break;
        }
    }

    @Override
    public MangoCard prepareMangoCard() {
        MangoCard card = new MangoCard();
        // Every card gets the currency "GBP"; the form has no currency field.
        card.setCurrency("GBP");
        card.setCardNumber(etCardNumber.getText().toString());
        // Month and year text are joined with no separator or padding: "07" and "25" give "0725",
        // but "7" and "25" give "725".
        card.setCardExpirationDate(etMonth.getText().toString() + etYear.getText().toString());
        card.setPostCode(etPostCode.getText().toString());
        card.setCvv(etCvv.getText().toString());
        return card;
    }

    @Override
    public Toolbar getToolbar() {
        // Looked up on every call; nothing is cached.
        return (Toolbar) findViewById(R.id.tb_add_card);
    }

    @Override
    public void showProgressDialog() {
        // Each call builds a new dialog and replaces the reference, so hideProgressDialog only
        // dismisses the latest one.
        progressDialog = ProgressDialogHelper.createProgressDialog(this, getString(R.string.creating_a_card));
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorAlertDialog() {
        AlertDialogHelper.createAlertDialog(
                AddCardActivity.this,
                AddCardActivity.this.getString(R.string.oops),
                AddCardActivity.this.getString(R.string.there_was_an_error_processing_your_card),
                AddCardActivity.this.getString(R.string.ok)).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
