/*
 * Lets the user enter a promotion or referral code and apply it. A text watcher keeps the Apply
 * button enabled and green only while the field holds exactly six characters, and Apply hands the
 * text to PromotionAndReferralPresenter. The presenter's callbacks are subscribed in onStart and
 * unsubscribed in onStop. The view methods it can call are showProgressDialog, hideProgressDialog,
 * showToast and setApplyButtonEnabled.
 */
package net.garlanex.android.views.activities.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.PromotionAndReferralPresenter;
import net.garlanex.android.views.activities.IPromotionReferralsView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

public class PromotionReferralsActivity extends BaseActivity implements IPromotionReferralsView, View.OnClickListener {

    /**
     * The required length counts every character typed, spaces included.
     */
    private final int REFERRAL_CODE_LENGTH = 6;

    private Button btApply;
    private EditText etPromotionCode;

    /**
     * Assigned only in showProgressDialog, so hideProgressDialog expects a show to have come
     * first.
     */
    private ProgressDialog progressDialog;
    private PromotionAndReferralPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_and_referrals);
        initComponents();
        // The application is passed as the context.
        presenter = new PromotionAndReferralPresenter(getApplication(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.subscribeCallbacks();
    }

    @Override
    public void initComponents() {
        btApply = (Button) findViewById(R.id.bt_apply);
        etPromotionCode = (EditText) findViewById(R.id.et_promotion_code);

        btApply.setOnClickListener(this);
        // The watcher reacts only to edits, so the button keeps its layout state until the first
        // change.
        etPromotionCode.addTextChangedListener(new ApplyButtonWatcher());

        getToolbar().setTitle(getString(R.string.promotion_and_referrals));
        this.setSupportActionBar(getToolbar());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_apply:
                // The code is sent as typed, without trimming.
                presenter.confirmReferralCode(etPromotionCode.getText().toString());
                break;
        }
    }

    @Override
    public void setApplyButtonEnabled(boolean mode) {
        // The enabled state and the colour change together: green when on, gray when off.
        btApply.setEnabled(mode);
        if (mode) {
            btApply.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            btApply.setBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void showProgressDialog(String title) {
        // The message is always the applying-a-referral-code string, and each call creates a new
        // dialog.
        progressDialog = ProgressDialogHelper.createProgressDialog(this, getString(R.string.applying_a_referral_code));
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unSubscribeCallbacks();
    }

    private class ApplyButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "ABC12" has length 5 and disables the button, "ABC123" has length 6 and
            // enables it, and a seventh character disables it again.
            if (s.length() == REFERRAL_CODE_LENGTH) {
                setApplyButtonEnabled(true);
            } else {
                setApplyButtonEnabled(false);
            }
        }
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_promotion_referral);
    }
}
