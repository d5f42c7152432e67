/*
 * Builds a bill to split among housemates. The user picks a bill type, a due date and an amount,
 * and the fragment passes each choice to HousemateBillPresenter. The presenter sends owner rows,
 * split rows, titles and dialogs back through the IHousemateBillView methods. The integer
 * constants are type codes shared by both sides: 3 to 5 select the bill kind and 6 to 8 the due
 * date, and each code decides which button gets the border_button background. The owner and
 * housemate lists load once, when the view is created, and only if a connection is available.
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
import net.garlanex.android.presenters.impl.HousemateBillPresenter;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.impl.SelectBillActivity;
import net.garlanex.android.views.fragments.IHousemateBillView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.ProgressDialogHelper;
import net.garlanex.android.views.widget.BillOwnerView;
import net.garlanex.android.views.widget.SplitHousemateView;

public class HousemateBillFragment extends BaseFragment implements IHousemateBillView, View.OnClickListener {

    /**
     * Bill-type codes for showSelectedPaymentType; the code only tests these values for equality,
     * never for order or range.
     */
    public static final int DEFAULT_BILL = 3;
    public static final int BROADBAND_BILL = 4;
    public static final int OTHER_BILL = 5;

    /**
     * Due-date codes for showSelectedDueDate; this class's own today click reaches TODAY only by
     * way of the presenter.
     */
    public static final int TODAY = 6;
    public static final int IN_ONE_WEEK = 7;
    public static final int IN_OTHER_DATE = 8;

    /**
     * Extras key under which the bill picker returns the chosen bill name, read in
     * onActivityResult.
     */
    private static String ACCOUNT_TO_PAY_EXTRA = "ACCOUNT_TO_PAY_EXTRA";
    /**
     * Request code for the bill picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int SELECT_BILL_ACTIVITY = 1;

    private Button btCreateCustomBill;
    private Button btCreateBroadband;
    private Button btCreateOther;
    private Button btToday;
    private Button btInOneWeek;
    private Button btOtherDate;
    private Button btSaveBill;
    private LinearLayout llSplitContainer;
    private LinearLayout llAccountHolderContainer;
    private EditText etAmount;
    private TextView tvSplitTitle;
    private ProgressDialog pbSaving;

    private HousemateBillPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pay_housemate, container, false);
        initComponents(view);
        presenter = new HousemateBillPresenter(this, getActivity());
        // Without a connection neither list loads and both containers stay empty; nothing in this
        // class tries the load again later.
        if(InternetConnectionService.isInternetConnectionAvailable()){
            presenter.loadBillOwners();
            presenter.loadHousemates();
        }
        return view;
    }

    @Override
    public void initComponents(View view) {

        btCreateCustomBill = (Button) view.findViewById(R.id.bt_create_bill_custom);
        btCreateBroadband = (Button) view.findViewById(R.id.bt_create_bill_broadband);
        btCreateOther = (Button) view.findViewById(R.id.bt_create_bill_other);
        btToday = (Button) view.findViewById(R.id.bt_today);
        btInOneWeek = (Button) view.findViewById(R.id.bt_in_one_week);
        btOtherDate = (Button) view.findViewById(R.id.bt_other_date);
        btSaveBill = (Button) view.findViewById(R.id.bt_save_bill);
        llSplitContainer = (LinearLayout) view.findViewById(R.id.ll_split_container);
        llAccountHolderContainer = (LinearLayout) view.findViewById(R.id.ll_account_holder_container);
        etAmount = (EditText) view.findViewById(R.id.et_amount);
        tvSplitTitle = (TextView) view.findViewById(R.id.tv_split);

        btCreateCustomBill.setOnClickListener(this);
        btCreateBroadband.setOnClickListener(this);
        btCreateOther.setOnClickListener(this);
        btToday.setOnClickListener(this);
        btOtherDate.setOnClickListener(this);
        btInOneWeek.setOnClickListener(this);
        btSaveBill.setOnClickListener(this);

        // Both amount listeners call presenter, which onCreateView assigns right after this method
        // returns.
        initAmountEditTextChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_today:
                // Through the presenter, which sets the due date to today and highlights TODAY.
                presenter.setDueDateByCalendar(Calendar.getInstance());
                break;

            case R.id.bt_in_one_week:
                showSelectedDueDate(IN_ONE_WEEK);
                break;

            case R.id.bt_other_date:
                showSelectedDueDate(IN_OTHER_DATE);
                break;

            case R.id.bt_save_bill:
                // With no connection the tap is ignored and the user gets no message.
                if(InternetConnectionService.isInternetConnectionAvailable())
                    presenter.saveBill();
                break;

            case R.id.bt_create_bill_custom:
                showSelectedPaymentType(DEFAULT_BILL);
                break;

            case R.id.bt_create_bill_broadband:
                showSelectedPaymentType(BROADBAND_BILL);
                break;

            case R.id.bt_create_bill_other:
                // "Other" is highlighted before the picker opens. If the picker is cancelled,
                // onActivityResult switches back to DEFAULT_BILL.
                showSelectedPaymentType(OTHER_BILL);
                // The result comes back to onActivityResult under SELECT_BILL_ACTIVITY.
                Intent intent = new Intent(getActivity(), SelectBillActivity.class);
                startActivityForResult(intent, SELECT_BILL_ACTIVITY, null);
                // Replaces the default transition so the picker slides in from the bottom.
                getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom,R.anim.anim_view_out);
                break;
        }

    }

    @Override
    public void showSelectedPaymentType(int type) {
        // One of the three buttons ends up with border_button and the other two get buttonbaritem;
        // a code outside 3 to 5 changes nothing.
        if (type == DEFAULT_BILL) {

            btCreateCustomBill.setBackgroundResource(R.drawable.border_button);
            btCreateBroadband.setBackgroundResource(R.drawable.buttonbaritem);
            btCreateOther.setBackgroundResource(R.drawable.buttonbaritem);
            // The bill name is the button's current label, so a label set earlier through
            // setBillName is the name that gets sent.
            presenter.setBillName(btCreateCustomBill.getText().toString());

        } else if (type == BROADBAND_BILL) {
            btCreateCustomBill.setBackgroundResource(R.drawable.buttonbaritem);
            btCreateBroadband.setBackgroundResource(R.drawable.border_button);
            btCreateOther.setBackgroundResource(R.drawable.buttonbaritem);
            presenter.setBillName(btCreateBroadband.getText().toString());

        } else if (type == OTHER_BILL) {
            // No name is sent here; the name arrives later through setCustomBillName in
            // onActivityResult.
            btCreateCustomBill.setBackgroundResource(R.drawable.buttonbaritem);
            btCreateBroadband.setBackgroundResource(R.drawable.buttonbaritem);
            btCreateOther.setBackgroundResource(R.drawable.border_button);
        }
    }

    /**
     * Highlights one of the three due-date buttons. TODAY only changes the highlight; the presenter
     * asks for it after setting the date to today. IN_ONE_WEEK sets the date through the presenter.
     * IN_OTHER_DATE opens a date picker.
     */
    @Override
    public void showSelectedDueDate(int type) {
        if (type == TODAY) {
            btToday.setBackgroundResource(R.drawable.border_button);
            btInOneWeek.setBackgroundResource(R.drawable.buttonbaritem);
            btOtherDate.setBackgroundResource(R.drawable.buttonbaritem);

        } else if (type == IN_ONE_WEEK) {
            btToday.setBackgroundResource(R.drawable.buttonbaritem);
            btInOneWeek.setBackgroundResource(R.drawable.border_button);
            btOtherDate.setBackgroundResource(R.drawable.buttonbaritem);
            // The presenter works out the date one week ahead; this class never holds the date
            // itself.
            presenter.setBillDueDateInOneWeek();

        } else if (type == IN_OTHER_DATE) {
            btToday.setBackgroundResource(R.drawable.buttonbaritem);
            btInOneWeek.setBackgroundResource(R.drawable.buttonbaritem);
            btOtherDate.setBackgroundResource(R.drawable.border_button);

            // now is both the picker's starting day and its minimum, so days before today cannot
            // be picked.
            Calendar now = Calendar.getInstance();
            DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                    // A fresh instance keeps the current time of day and only year, month and day
                    // are replaced. monthOfYear is zero-based like Calendar.MONTH and is passed on
                    // unchanged, so March arrives as 2.
                    Calendar checkedCalendar = Calendar.getInstance();
                    checkedCalendar.set(year,monthOfYear,dayOfMonth);
                    presenter.setDueDateByCalendar(checkedCalendar);
                }
            },now.get(Calendar.YEAR),now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            datePicker.setMinDate(now);
            // The class name serves as the fragment tag for the dialog.
            datePicker.show(getFragmentManager(), getClass().getName());
        }
    }

    private void initAmountEditTextChangeListener() {
        // Every edit that leaves non-empty text recomputes the splits. Typing 12.5 sends 1, then
        // 12, then 12 again for "12.", then 12.5.
        etAmount.addTextChangedListener(new UpdateSplitWatcher());

        etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done repeats the last update; returning false lets the keyboard go on with its
                // default handling of the action.
                if(actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(etAmount.getText())){
                    try {
                        presenter.updateSplitsPrice(Double.parseDouble(etAmount.getText().toString()));
                    } catch (NumberFormatException ex) {
                        // a lone decimal point is no amount yet, like empty text
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == SELECT_BILL_ACTIVITY) {
            // Both RESULT_OK and RESULT_FIRST_USER count as a chosen bill. Any other result, such
            // as a back press, moves the highlight back to DEFAULT_BILL and sends that button's
            // label as the bill name again.
            if(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
                presenter.setCustomBillName(data.getExtras().getString(ACCOUNT_TO_PAY_EXTRA));
            } else{
                showSelectedPaymentType(DEFAULT_BILL);
            }
        }
    }

    @Override
    public void setTodayDateText() {
        btToday.setText(getString(R.string.today));
    }

    @Override
    public void setChosenDateText(String date) {
        // The chosen date is shown on the today button itself, and setTodayDateText puts the
        // "today" label back.
        btToday.setText(date);
    }

    @Override
    public void finish(){
        // The calling activity receives RESULT_OK with an empty intent before this host activity
        // closes.
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    @Override
    public EditText getAmount() {
        // Returns the field itself, so the presenter can read or change its text directly.
        return etAmount;
    }

    @Override
    public void setSplitTitle(String title) {
        tvSplitTitle.setText(title);
    }

    @Override
    public void setBillName(String billName) {
        btCreateCustomBill.setText(billName);
    }

    @Override
    public void addBillOwnerView(List<BillOwnerView> billOwnerViews) {
        // Rows are added after any that are already there and nothing is removed first, so a
        // second call adds a second set.
        for(BillOwnerView view: billOwnerViews)
            llAccountHolderContainer.addView(view);
    }

    @Override
    public void addHouseMateSplitView(List<SplitHousemateView> splitHousemateViews) {
        for(SplitHousemateView view: splitHousemateViews)
            llSplitContainer.addView(view);
    }

    @Override
    public void showAlert(String message) {
        AlertDialogHelper.createAlertDialog(getActivity(), getString(R.string.app_name), message, getString(R.string.ok)).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void createProgressDialog(String title) {
        // Must run before showProgressDialog or hideProgressDialog, which use pbSaving without a
        // null check. Each call replaces the previous dialog reference.
        pbSaving = ProgressDialogHelper.createProgressDialog(getActivity(), title);
    }

    @Override
    public void showProgressDialog() {
        pbSaving.show();
    }

    @Override
    public void hideProgressDialog() {
        pbSaving.dismiss();
    }

    /**
     * Only afterTextChanged does any work, so the text is parsed once each change is complete.
     */
    private class UpdateSplitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field skips the update, so the splits keep the last amount that parsed.
            if(!TextUtils.isEmpty(s)) {
                try {
                    presenter.updateSplitsPrice(Double.parseDouble(etAmount.getText().toString()));
                } catch (NumberFormatException ex) {
                    // a lone decimal point is no amount yet, like empty text
                }
            }
        }
    }
}
