/*
 * Runs the rent bill form: payee fields are filled from the account the presenter fetches on
 * start, and due date selection is handed to the presenter. Edits to the total or payment
 * reference, and Enter in the total field, parse the total and ask the presenter to recompute the
 * housemate split views it adds here. Saving is sent to the presenter only when a connection is
 * reported, and the presenter reports back through the progress dialog, toast and finish methods.
 * isFullRentBillInfo and getAmount let the presenter read the form.
 */
package net.garlanex.android.views.fragments.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.impl.RentBillPresenter;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.fragments.IRentBillView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.helpers.ProgressDialogHelper;
import net.garlanex.android.views.widget.SplitHousemateView;

public class RentBillFragment extends BaseFragment implements IRentBillView, View.OnClickListener {
    private LinearLayout llRentContainer;
    private TextView tvDueDate;
    private EditText etTotal;
    private EditText etPayeeName;
    private EditText etPayeeAddress;
    private EditText etPayeeNumber;
    private EditText etSortCode;
    private EditText etPaymentReference;
    private Button btSaveRent;

    private RentBillPresenter presenter;
    /**
     * Created anew by each showProgressDialog call and dismissed by hideProgressDialog.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pay_rent, container, false);
        // initComponents runs before the presenter is assigned; the listeners it installs read the
        // presenter field only when they fire.
        initComponents(view);

        presenter = new RentBillPresenter(getActivity(), this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.subscribeCallbacks();
        // Each start fetches the rent account again, so returning to the screen refills the payee
        // fields.
        presenter.getRentAccount();
    }

    public void initComponents(View view) {
        llRentContainer = (LinearLayout) view.findViewById(R.id.ll_rent_container);
        tvDueDate = (TextView) view.findViewById(R.id.tv_due_date);
        etTotal = (EditText) view.findViewById(R.id.et_total);
        etPayeeName = (EditText) view.findViewById(R.id.et_payee_name);
        etPayeeAddress = (EditText) view.findViewById(R.id.et_payee_address);
        etPayeeNumber = (EditText) view.findViewById(R.id.et_account_number);
        etSortCode = (EditText) view.findViewById(R.id.et_sort_code);
        etPaymentReference = (EditText) view.findViewById(R.id.et_payment_reference);
        btSaveRent = (Button) view.findViewById(R.id.bt_save_rent);

        tvDueDate.setOnClickListener(this);
        btSaveRent.setOnClickListener(this);
        onTotalEditorListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_due_date:
                presenter.setDueDate();
                break;
            case R.id.bt_save_rent:
                // Without a connection the tap has no effect here.
                if (InternetConnectionService.isInternetConnectionAvailable()) {
                    presenter.saveRent();
                }
                break;
            default:
                break;
            
        }
    }

    @Override
    public void setRentAccount(UtilitiesAccount account) {
        // The account fields overwrite whatever the user had typed, and the payment reference is
        // made editable afterwards.
        etPayeeName.setText(account.getOwnerName());
        etPayeeAddress.setText(account.getOwnerAddress());
        etPayeeNumber.setText(account.getAccountNumber());
        etSortCode.setText(account.getSortCode());
        etPaymentReference.setText(account.getRefNumber());
        etPaymentReference.setEnabled(true);
    }

    @Override
    public void setDueDate(String dueDate) {
        tvDueDate.setText(dueDate);
    }

    @Override
    public void onTotalEditorListener() {
        // The total and reference each get their own watcher, and both parse the total, so editing
        // the reference also recomputes the splits from the current total.
        etTotal.addTextChangedListener(new UpdateSplitWatcher());
        etPaymentReference.addTextChangedListener(new UpdateSplitWatcher());
        etTotal.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter acts, so one press triggers one update rather than
                // one each for down and up.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(etTotal.getText().toString())) {
                        try {
                            presenter.updateSplitsPrice(Double.parseDouble(etTotal.getText().toString()));
                        } catch (NumberFormatException ex) {
                            // a lone decimal point is no amount yet, like empty text
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the field's default Enter
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public Double getAmount() {
        // Parses the total as typed, e.g. "12.50" gives 12.5; the text must hold a parseable
        // number, or Double.valueOf throws NumberFormatException.
        return Double.valueOf(etTotal.getText().toString());
    }

    @Override
    public String getPaymentReference() {
        return etPaymentReference.getText().toString();
    }

    @Override
    public void addHousemateSplitView(List<SplitHousemateView> splitHousemateViews) {
        // Views are appended after the existing children, so each call adds to the container
        // rather than replacing it.
        for (SplitHousemateView splitHousemateView : splitHousemateViews) {
            llRentContainer.addView(splitHousemateView);
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog shows the saving-bill string as its message.
        progressDialog = ProgressDialogHelper.createProgressDialog(getActivity(), getString(R.string.saving_bill));

        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // showProgressDialog must have run first, because it is what creates the dialog.
        progressDialog.dismiss();
    }

    @Override
    public void finish() {
        // RESULT_OK with an empty intent tells the launching activity the bill was saved before
        // the host closes.
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
    }

    @Override
    public void showActivity(Class clazz) {
        // Plain explicit intent with no extras or flags.
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isFullRentBillInfo() {
        // The total counts as filled when its text differs from the R.string.empty_line resource,
        // not merely when it is non-empty, and is more than a lone decimal point.
        return !TextUtils.isEmpty(etPaymentReference.getText().toString()) && !TextUtils.isEmpty(tvDueDate.getText().toString())
                && !TextUtils.equals(etTotal.getText().toString(), getString(R.string.empty_line))
                && !TextUtils.equals(etTotal.getText().toString(), ".");
    }

    /**
     * Parses the total after any change to a watched field and passes it to the presenter for
     * recomputing the splits.
     */
    private class UpdateSplitWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Do Nothing. */
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /* Do Nothing. */
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty total, or one holding only a decimal point so far, skips the update, so
            // clearing the field leaves the splits at their last amount.
            if (!TextUtils.isEmpty(etTotal.getText().toString())) {
                try {
                    // Example: typing "120" calls updateSplitsPrice three times, with 1.0, 12.0
                    // and then 120.0.
                    presenter.updateSplitsPrice(Double.parseDouble(etTotal.getText().toString()));
                } catch (NumberFormatException ex) {
                    // a lone decimal point is no amount yet, like empty text
                }
            }
        }
    }
}
