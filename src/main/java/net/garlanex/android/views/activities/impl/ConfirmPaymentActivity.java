/*
 * Shows the payment summary for a bill and lets the user enter a promo code or confirm payment,
 * including a 3D Secure step. The presenter is built after the views are bound. onStart subscribes
 * it and asks for the payment details, which come back through fillPaymentInfo, and onStop
 * unsubscribes it. When the presenter calls showActivityForResult, the web view activity runs and
 * its redirect URL is passed back through onActivityResult to redirectSecure3D. finishWithResult
 * returns RESULT_OK to whoever started this screen.
 */
package net.garlanex.android.views.activities.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.model.ConfirmPayment;
import net.garlanex.android.model.Secure3DModel;
import net.garlanex.android.presenters.impl.ConfirmPaymentPresenter;
import net.garlanex.android.views.activities.IConfirmPaymentView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

public class ConfirmPaymentActivity extends BaseActivity implements IConfirmPaymentView, View.OnClickListener {

    /**
     * Key under which the 3D Secure activity puts its redirect URL in the result intent.
     */
    public static final String REDIRECT_URL_FROM_SECURE_3D = "REDIRECT_URL_FROM_SECURE_3D";

    /**
     * Request code matched in onActivityResult to recognise the 3D Secure result.
     */
    public static final int SECURE_3D_REQUEST_CODE = 3;

    private EditText etPayment;
    private EditText etTo;
    private EditText etCustomerRef;
    private EditText etAmount;
    private EditText etProcessingFee;
    private EditText etDiscount;
    private EditText etTotal;

    private TextView tvEnterPromo;

    private Button btConfirmedPayment;

    private ConfirmPaymentPresenter presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment);
        initComponents();
        presenter = new ConfirmPaymentPresenter(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.subscribeCallbacks();
        // onStart runs each time the screen becomes visible, so the details are requested again
        // after returning from another activity.
        presenter.getPaymentDetailsForBill();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.confirm_payment));
        setSupportActionBar(getToolbar());

        tvEnterPromo = (TextView) findViewById(R.id.tv_enter_promo_code);
        btConfirmedPayment = (Button) findViewById(R.id.bt_confirm_payment);
        etPayment = (EditText) findViewById(R.id.et_payment);
        etTo = (EditText) findViewById(R.id.et_to);
        etCustomerRef = (EditText) findViewById(R.id.et_customer_ref);
        etAmount = (EditText) findViewById(R.id.et_amount);
        etProcessingFee = (EditText) findViewById(R.id.et_processing_fee);
        etDiscount = (EditText) findViewById(R.id.et_discount);
        etTotal = (EditText) findViewById(R.id.et_total);

        tvEnterPromo.setOnClickListener(this);
        btConfirmedPayment.setOnClickListener(this);
    }

    @Override
    public void fillPaymentInfo(ConfirmPayment confirmPayment) {
        etPayment.setText(confirmPayment.getCardNumber());
        etTo.setText(confirmPayment.getProviderName());
        etCustomerRef.setText(confirmPayment.getRefNumber());
        // Each amount is divided by Bill.PENNIES_IN_ONE_POUND to turn pennies into pounds before
        // it is shown as text.
        etAmount.setText(String.valueOf(confirmPayment.getAmount() / Bill.PENNIES_IN_ONE_POUND));
        etProcessingFee.setText(String.valueOf(confirmPayment.getProcessingFee() / Bill.PENNIES_IN_ONE_POUND));
        etDiscount.setText(String.valueOf(confirmPayment.getDiscount() / Bill.PENNIES_IN_ONE_POUND));
        etTotal.setText(String.valueOf(confirmPayment.getTotal() / Bill.PENNIES_IN_ONE_POUND));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_enter_promo_code:
                presenter.enterPromoCode();
                break;
            case R.id.bt_confirm_payment:
                presenter.confirmPayment();
                break;
        }
    }

    @Override
    public void showActivityForResult(Class activityClass, Secure3DModel secure3DModel) {
        // Always starts Secure3DWebViewActivity. The model is passed under
        // "SecureModeRedirectURL", which compiles only because Secure3DModel is Serializable or
        // Parcelable.
        Intent i = new Intent(this, Secure3DWebViewActivity.class);
        i.putExtra("SecureModeRedirectURL", secure3DModel);
        startActivityForResult(i, SECURE_3D_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any result other than RESULT_OK are ignored, so a cancelled 3D
        // Secure step leaves the presenter waiting.
        if (requestCode == SECURE_3D_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Hands the URL returned by the web view to the presenter to finish the payment.
                presenter.redirectSecure3D(data.getStringExtra(REDIRECT_URL_FROM_SECURE_3D));
            }
        }
    }

    @Override
    public void finishWithResult() {
        // The result intent is empty; the caller learns only RESULT_OK.
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog(String title) {
        progressDialog = ProgressDialogHelper.createProgressDialog(this, title);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Checked because hide may be called before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void showActivity(Class activityClass) {
        // Exposes BaseActivity's showActivity through the view interface so the presenter can
        // navigate.
        super.showActivity(activityClass);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_confirm_payment);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the subscribe in onStart.
        presenter.unSubscribeCallbacks();
    }
}
