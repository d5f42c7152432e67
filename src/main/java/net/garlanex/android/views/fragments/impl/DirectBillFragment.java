/*
 * Runs the screen for entering a direct bill: the user picks which account to pay, a due date and
 * a total amount that is split among housemates. onCreateView inflates the layout, initComponents
 * looks up the widgets and attaches listeners, and only then is the presenter built, so every
 * listener reads `presenter` when it fires rather than when it is attached. Clicks either call the
 * presenter or go to the show* methods, which highlight one button of a three-button group and may
 * call back into the presenter or open the account list for a result. The presenter drives the
 * view back through the IDirectBillView methods. The amount field pushes each parsed value to
 * updateSplitsPrice as it is typed and on the keyboard's Done action.
 */
package net.garlanex.android.views.fragments.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.impl.DirectBillPresenter;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.impl.UtilitiesAccountsToPayActivity;
import net.garlanex.android.views.fragments.IDirectBillView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.ProgressDialogHelper;
import net.garlanex.android.views.widget.SplitHousemateView;

public class DirectBillFragment extends BaseFragment implements IDirectBillView, View.OnClickListener {
    /**
     * Key under which the account list activity returns the chosen UtilitiesAccount as a
     * Serializable extra; onActivityResult reads it with the same key.
     */
    public final static String ACCOUNT_TO_PAY_EXTRA = "ACCOUNT_TO_PAY_EXTRA";
    /**
     * Codes 3 to 5 select a payment button and 6 to 8 select a due-date button; each group is
     * compared only by equality in its own show* method.
     */
    public final static int DEFAULT_BILL = 3;
    public final static int BRITISH_GAS_BILL = 4;
    public final static int OTHER_BILL = 5;
    public final static int TODAY = 6;
    public final static int IN_ONE_WEEK = 7;
    public final static int IN_OTHER_DATE = 8;
    /**
     * Request code given to startActivityForResult in showAccountToPayActivity; onActivityResult
     * ignores replies carrying any other code.
     */
    public final static int ACCOUNT_TO_PAY_REQUEST_CODE = 1;

    private TextView tvSplitTitle;

    private Button btDefaultPay;
    private Button btBritishGasPay;
    private Button btOtherPay;

    private Button btToday;
    private Button btInOneWeek;
    private Button btOtherDate;

    private Button btSaveBill;

    private LinearLayout llSplitContainer;

    private DirectBillPresenter presenter;

    private ProgressDialog pbSaving;

    private EditText etAmount;

    /**
     * The view is inflated without attaching it to the container; the framework adds the returned
     * view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_direct, container, false);
        initComponents(view);
        presenter = new DirectBillPresenter(getActivity(), this);
        return view;
    }

    @Override
    public void initComponents(View view) {
        btDefaultPay = (Button) view.findViewById(R.id.bt_defaylt_pay);
        btBritishGasPay = (Button) view.findViewById(R.id.bt_british_gas_pay);
        btOtherPay = (Button) view.findViewById(R.id.bt_other_pay);
        btToday = (Button) view.findViewById(R.id.bt_today);
        btInOneWeek = (Button) view.findViewById(R.id.bt_in_one_week);
        btOtherDate = (Button) view.findViewById(R.id.bt_other_date);
        btSaveBill = (Button) view.findViewById(R.id.bt_save_bill);
        llSplitContainer = (LinearLayout) view.findViewById(R.id.ll_split_container);
        tvSplitTitle = (TextView) view.findViewById(R.id.tv_split_tittle);
        etAmount = (EditText) view.findViewById(R.id.et_total);

        btDefaultPay.setOnClickListener(this);
        btBritishGasPay.setOnClickListener(this);
        btOtherPay.setOnClickListener(this);

        btToday.setOnClickListener(this);
        btInOneWeek.setOnClickListener(this);
        btOtherDate.setOnClickListener(this);

        btSaveBill.setOnClickListener(this);

        initAmountEditTextChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_defaylt_pay:
                // Unlike the third button, these first two do not highlight anything here; the
                // presenter decides what the view shows.
                presenter.setAccountForNPower();
                break;
            case R.id.bt_british_gas_pay:
                presenter.setAccountForBritishGas();
                break;
            case R.id.bt_other_pay:
                showSelectedPaymentType(OTHER_BILL);
                break;
            case R.id.bt_today:
                // Through the presenter, which sets the due date to today and highlights TODAY.
                presenter.setBillDueDateByCalendar(Calendar.getInstance());
                break;
            case R.id.bt_in_one_week:
                showSelectedDueDate(IN_ONE_WEEK);
                break;
            case R.id.bt_other_date:
                showSelectedDueDate(IN_OTHER_DATE);
                break;
            case R.id.bt_save_bill:
                // Without a connection the click does nothing at all, and no message is shown to
                // the user.
                if (InternetConnectionService.isInternetConnectionAvailable()) {
                    presenter.saveBill();
                }
                break;
        }
    }

    @Override
    public void showAccountToPayActivity() {
        Intent i = new Intent(getActivity(), UtilitiesAccountsToPayActivity.class);
        // The reply arrives in this fragment's onActivityResult because the fragment, not the
        // activity, starts the request.
        startActivityForResult(i, ACCOUNT_TO_PAY_REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }

    @Override
    public void showSelectedPaymentType(int type) {
        // Exactly one of the three buttons gets the bordered background and the other two the
        // plain one; a code outside 3 to 5 changes nothing.
        if (type == DEFAULT_BILL) {
            btDefaultPay.setBackgroundResource(R.drawable.border_button);
            btBritishGasPay.setBackgroundResource(R.drawable.buttonbaritem);
            btOtherPay.setBackgroundResource(R.drawable.buttonbaritem);
        } else if (type == BRITISH_GAS_BILL) {
            btDefaultPay.setBackgroundResource(R.drawable.buttonbaritem);
            btBritishGasPay.setBackgroundResource(R.drawable.border_button);
            btOtherPay.setBackgroundResource(R.drawable.buttonbaritem);
        } else if (type == OTHER_BILL) {
            btDefaultPay.setBackgroundResource(R.drawable.buttonbaritem);
            btBritishGasPay.setBackgroundResource(R.drawable.buttonbaritem);
            btOtherPay.setBackgroundResource(R.drawable.border_button);

            // Only the third option leaves this screen, and its highlight stays until the reply
            // comes back to onActivityResult.
            showAccountToPayActivity();
        }
    }

    @Override
    public void setBillName(String billName) {
        // The name replaces the first button's label, which getFirstToPay later reads back
        // upper-cased, so setBillName("Water") makes it return "WATER".
        btDefaultPay.setText(billName);
    }

    @Override
    public void showSelectedDueDate(int type) {
        // TODAY only repaints the buttons; the presenter is not called, unlike the other two
        // cases.
        if (type == TODAY) {
            btToday.setBackgroundResource(R.drawable.border_button);
            btInOneWeek.setBackgroundResource(R.drawable.buttonbaritem);
            btOtherDate.setBackgroundResource(R.drawable.buttonbaritem);
        } else if (type == IN_ONE_WEEK) {
            btToday.setBackgroundResource(R.drawable.buttonbaritem);
            btInOneWeek.setBackgroundResource(R.drawable.border_button);
            btOtherDate.setBackgroundResource(R.drawable.buttonbaritem);

            presenter.setBillDueDateInOneWeek();
        } else if (type == IN_OTHER_DATE) {
            btToday.setBackgroundResource(R.drawable.buttonbaritem);
            btInOneWeek.setBackgroundResource(R.drawable.buttonbaritem);
            btOtherDate.setBackgroundResource(R.drawable.border_button);

            // The same `now` gives the dialog's initial day and its minimum, so a date before
            // today cannot be picked.
            Calendar now = Calendar.getInstance();
            DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                    // Calendar.getInstance() carries the current time of day, and set(year, month,
                    // day) keeps that hour, minute and second. Both this dialog and Calendar count
                    // months from zero, so the value goes through unchanged.
                    Calendar checkedCalendar = Calendar.getInstance();
                    checkedCalendar.set(year, monthOfYear, dayOfMonth);
                    presenter.setBillDueDateByCalendar(checkedCalendar);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            datePicker.setMinDate(now);
            datePicker.show(getFragmentManager(), getClass().getName());
        }
    }

    /**
     * Both paths parse the whole field text as a double and pass it on, so "12.5" gives
     * updateSplitsPrice(12.5).
     */
    public void initAmountEditTextChangeListener() {

        etAmount.addTextChangedListener(new UpdateSplitWatcher());
        etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(etAmount.getText())) {
                    try {
                        presenter.updateSplitsPrice(Double.parseDouble(etAmount.getText().toString()));
                    } catch (NumberFormatException ex) {
                        // a lone decimal point is no amount yet, like empty text
                    }
                }

                // Returning false leaves the action unconsumed, so the keyboard still carries out
                // its own handling of Done.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACCOUNT_TO_PAY_REQUEST_CODE) {
            // Any other result code, such as a cancelled pick, puts the highlight back on the
            // first button. That case does not open the account list again.
            if (Activity.RESULT_OK == resultCode) {
                UtilitiesAccount account = (UtilitiesAccount) data.getSerializableExtra(ACCOUNT_TO_PAY_EXTRA);
                // `data` is dereferenced only when the result is OK.
                presenter.setBill(account);
            } else {
                showSelectedPaymentType(DEFAULT_BILL);
            }
        }
    }

    @Override
    public void setTodayDateText() {
        // The due-date text is always shown on the today button: this restores its label, and
        // setChosenDateText below replaces it with a picked date.
        btToday.setText(getString(R.string.today));
    }

    @Override
    public void setChosenDateText(String date) {
        btToday.setText(date);
    }

    @Override
    public void addHouseMateSplitView(List<SplitHousemateView> splitHousemateViews) {
        // Views are appended after whatever the container already holds; nothing is removed first.
        for (SplitHousemateView view : splitHousemateViews) {
            llSplitContainer.addView(view);
        }
    }

    @Override
    public EditText getAmount() {
        // The widget itself is returned, so a caller reads the current text at the moment it asks.
        return etAmount;
    }

    @Override
    public String getFirstToPay() {
        return btDefaultPay.getText().toString().toUpperCase();
    }

    @Override
    public String getSecondToPay() {
        return btBritishGasPay.getText().toString().toUpperCase();
    }

    @Override
    public void createProgressDialog(String title) {
        // Each call replaces `pbSaving`, so hideProgressDialog dismisses only the most recently
        // created dialog.
        pbSaving = ProgressDialogHelper.createProgressDialog(getActivity(), title);
        pbSaving.show();
    }

    @Override
    public void hideProgressDialog() {
        pbSaving.dismiss();
    }

    @Override
    public void setSplitTitle(String title) {
        tvSplitTitle.setText(title);
    }

    @Override
    public void showAlert(String message) {
        // The dialog is titled with the app name and has a single OK button.
        AlertDialogHelper
                .createAlertDialog(getActivity(), getString(R.string.app_name), message, getString(R.string.ok))
                .show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // An empty result intent with RESULT_OK tells the activity that opened this screen that
        // the bill was saved.
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    /**
     * Only afterTextChanged acts; the other two callbacks exist because TextWatcher requires them.
     */
    private class UpdateSplitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs on every edit, so split prices follow the amount as it is typed. An
            // emptied field, or one holding only a decimal point so far, sends no update, and the
            // last split prices remain.
            if (!TextUtils.isEmpty(s)) {
                try {
                    // The field's own text is parsed here; it holds the same content as `s`.
                    presenter.updateSplitsPrice(Double.parseDouble(etAmount.getText().toString()));
                } catch (NumberFormatException ex) {
                    // a lone decimal point is no amount yet, like empty text
                }
            }
        }
    }
}
