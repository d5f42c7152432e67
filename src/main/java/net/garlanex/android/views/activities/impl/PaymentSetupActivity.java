/*
 * Collects the personal details needed for payment setup: first and second name, email, date of
 * birth and nationality. Each detail is shown in a row whose click hands control to
 * PaymentSetupPresenter. The presenter writes values back through the set methods and can switch
 * the confirm button on through setConfirmActive. onCreate binds the views, then creates the
 * presenter, then loads the user and runs the full-info check, in that order, so any callback
 * lands on bound views.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.PaymentSetupPresenter;
import net.garlanex.android.views.activities.IPaymentSetupView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;

public class PaymentSetupActivity extends BaseActivity implements IPaymentSetupView, View.OnClickListener {

    private PaymentSetupPresenter presenter;

    private LinearLayout llFirstName;
    private LinearLayout llSecondName;
    private LinearLayout llDateOfBirth;
    private LinearLayout llEmail;
    private LinearLayout llNationality;

    private TextView tvFirstName;
    private TextView tvSecondName;
    private TextView tvEmail;
    private TextView tvDateOfBirth;
    private TextView tvNationality;

    /**
     * The only change to this button's enabled state made here is in setConfirmActive, so its
     * starting state comes from the layout.
     */
    private Button btConfirm;

    /**
     * Built once from the nationalities string array with the platform's dialog item layout, then
     * handed to the presenter on each nationality click.
     */
    private ArrayAdapter<String> nationalityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_setup);
        initComponents();
        // The activity serves as both the context and the view.
        presenter = new PaymentSetupPresenter(this, this);
        // Loading the user comes before the full-info check. Both run once per creation, not each
        // time the screen returns.
        presenter.initUser();
        presenter.validateFullUserInfo();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getString(R.string.payment_setup));

        llFirstName = (LinearLayout) findViewById(R.id.ll_first_name);
        llSecondName = (LinearLayout) findViewById(R.id.ll_second_name);
        llEmail = (LinearLayout) findViewById(R.id.ll_email);
        llDateOfBirth = (LinearLayout) findViewById(R.id.ll_date_of_birth);
        llNationality = (LinearLayout) findViewById(R.id.ll_nationality);

        tvFirstName = (TextView) findViewById(R.id.tv_first_name);
        tvSecondName = (TextView) findViewById(R.id.tv_second_name);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvDateOfBirth = (TextView) findViewById(R.id.tv_date_of_birth);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);

        btConfirm = (Button) findViewById(R.id.bt_confirm);

        nationalityAdapter = new ArrayAdapter<>(this,
                android.R.layout.select_dialog_item, getResources().getStringArray(R.array.nationalities));

        llFirstName.setOnClickListener(this);
        llSecondName.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llDateOfBirth.setOnClickListener(this);
        llNationality.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.tb_payment_setup);
    }

    @Override
    public void onClick(View v) {
        // Row clicks only ask the presenter to start an edit, and each new value comes back
        // through the matching setter below. The nationality row also passes this activity and the
        // adapter along. Unknown ids do nothing.
        switch (v.getId()) {
            case R.id.ll_first_name:
                presenter.setFirstName();
                break;
            case R.id.ll_second_name:
                presenter.setSecondName();
                break;
            case R.id.ll_date_of_birth:
                presenter.setDateOfBirth();
                break;
            case R.id.ll_email:
                presenter.setEmail();
                break;
            case R.id.ll_nationality:
                presenter.setNationality(this, nationalityAdapter);
                break;
            case R.id.bt_confirm:
                presenter.confirm();
                break;
        }
    }

    @Override
    public void setFirstName(String firstName) {
        tvFirstName.setText(firstName);
    }

    @Override
    public void setSecondName(String secondName) {
        tvSecondName.setText(secondName);
    }

    @Override
    public void setEmail(String email) {
        tvEmail.setText(email);
    }

    @Override
    public void setDateOfBirth(String dateOfBirth) {
        tvDateOfBirth.setText(dateOfBirth);
    }

    @Override
    public void setNationality(String nationality) {
        tvNationality.setText(nationality);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showActivity(Class clazz) {
        // Opens the screen with the default transition, unlike PaymentActivity, which sets its own
        // animation.
        startActivity(new Intent(this, clazz));
    }

    @Override
    public void setConfirmActive() {
        // Turning the button green and enabling it happen together. Nothing in this class turns it
        // back off.
        btConfirm.setBackgroundColor(getResources().getColor(R.color.green));
        btConfirm.setEnabled(true);
    }
}
