package net.garlanex.android.views.fragments.impl.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.garlanex.android.R;
import net.garlanex.android.model.Bill;
import net.garlanex.android.presenters.impl.BillsPresenter;
import net.garlanex.android.views.activities.impl.ConfirmPaymentActivity;
import net.garlanex.android.views.activities.impl.CreateNewBillActivity;
import net.garlanex.android.views.fragments.IBillsFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.helpers.AlertDialogHelper;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

/**
 * A fragment containing a simple view.
 */
public class BillsFragment extends BaseFragment implements IBillsFragmentView, View.OnClickListener {

    /**
     * StartActivityForResult request code
     */
    public static final int CREATE_BILL_ACTIVITY_RESULT = 1;

    /**
     * StartActivityForResult request code
     */
    public static final int PAYMENT_CONFIRMED_ACTIVITY_RESULT = 2;

    /**
     * StartActivityForResult request code
     */
    public static final int PAY_PAL_ACTIVITY_RESULT = 3;

    /**
     * SwipeRefreshLayout for displaying pull to refresh
     */
    private SwipeRefreshLayout slRefreshBills;

    /**
     * The bills ListView to display list of bills
     */
    private ListView lvBills;

    /**
     * Create new bill activity button, used for starting new activity for result
     */
    private Button btCreateBill;

    /**
     * ProgressWheel for displaying progress
     */
    private ProgressWheel pbBillsLoading;

    /**
     * Object containing the presenter logic
     */
    private BillsPresenter presenter;

    /**
     * ProgressDialog for displaying progress of operations
     */
    private ProgressDialog progressDialog;

    /**
     * Returns BillsFragment
     * @return BillsFragment
     */
    public static BillsFragment newInstance() {
        return new BillsFragment();
    }

    public BillsFragment() {
        // Required empty public constructor
    }

    /**
     * Registers the options menu so onCreateOptionsMenu and onOptionsItemSelected are called for
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set fragment has option menu
        setHasOptionsMenu(true);
    }

    /**
     * The presenter is created after initComponents. The refresh listener reads the presenter
     * field only when a refresh happens, by which point it is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate fragment layout
        View view = inflater.inflate(R.layout.fragment_bills, container, false);
        // Initialise the UI layout
        initComponents(view);
        // Create the presenter
        presenter = new BillsPresenter(this, getActivity());
        //  Return the view
        return view;
    }

    /**
     * Every lookup assumes fragment_bills contains these ids. A missing id gives null here and
     * fails on the first call made on that view.
     */
    @Override
    public void initComponents(View view) {
        // Initialise UI elements and set up listeners
        slRefreshBills = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_bills);
        slRefreshBills.setColorSchemeColors(getResources().getColor(R.color.light_green_swipe));
        lvBills = (ListView) view.findViewById(R.id.lv_bills);
        btCreateBill = (Button) view.findViewById(R.id.bt_create_bill);
        pbBillsLoading = (ProgressWheel) view.findViewById(R.id.pb_bills_loading);
        btCreateBill.setOnClickListener(this);
        // Pull-to-refresh always reloads the active bills, whichever list the menu last chose.
        slRefreshBills.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Upon refreshing call on presenter to display active bills
                presenter.onRefreshBills(Bill.BillStatus.Active, null);
            }
        });
    }

    /**
     * Only the create-bill button uses this listener. Clicks from other ids fall through and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // If click was the create bill button
            case R.id.bt_create_bill:
                // The activity starts first and the vibration follows, so the feedback comes as
                // the new screen opens.
                showActivityForResult(CreateNewBillActivity.class, CREATE_BILL_ACTIVITY_RESULT);
                vibrate();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu for the fragment
        inflater.inflate(R.menu.menu_bills_list, menu);
    }

    /**
     * Returns false for items not listed here so other handlers can still process them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // If menu button was to list complete bills
            case R.id.item_complete_bills:
                presenter.onRefreshBills(Bill.BillStatus.Complete, null);
                break;
            // If menu button was to list active bills
            case R.id.item_active_bills:
                presenter.onRefreshBills(Bill.BillStatus.Active, null);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * For the create-bill and confirm-payment codes, only RESULT_OK refreshes; a cancelled result
     * changes nothing. Any PayPal outcome reaches the presenter except result codes other than OK,
     * CANCELED and 2, which are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If create bill activity closed and successful
        if(requestCode == CREATE_BILL_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK) {
            // Refresh the active bills
            presenter.onRefreshBills(Bill.BillStatus.Active, null);
        }
        // Else if confirm payment activity closed and successful
        else if(requestCode == PAYMENT_CONFIRMED_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK) {
            // Refresh bills list
            presenter.onRefreshBills(Bill.BillStatus.Active, null);
        }
        // Else if PayPal activity closed
        else if(requestCode == PAY_PAL_ACTIVITY_RESULT) {
            // If payment was successful
            if(resultCode == Activity.RESULT_OK) {
                presenter.onPayPalSuccess();
            }
            // Else if payment was cancelled
            else if(resultCode == Activity.RESULT_CANCELED) {
                presenter.onPayPalCancelled();
            }
            // Else if payment was invalid or an error
            else if(resultCode == 2) {
                // These three extras are read by their literal key names and logged together
                // before the presenter is told about the error.
                String paymentError = data.getStringExtra("com.paypal.android.ERROR_ID");
                String paymentErrorMessage = data.getStringExtra("com.paypal.android.ERROR_MESSAGE");
                String paymentDataJSON = data.getStringExtra("com.paypal.android.PAYPAL_PAYMENT");
                Log.d(this.getClass().getName(), getString(R.string.pay_pal_failed) + paymentError
                    + " " + paymentErrorMessage + " " + paymentDataJSON);
                presenter.onPayPalError();
            }
        }
    }

    @Override
    public ListView getBillsList() {
        return lvBills;
    }

    @Override
    public SwipeRefreshLayout getSwipeView() {
        return slRefreshBills;
    }

    @Override
    public void showAlert(String message) {
        AlertDialogHelper.createAlertDialog(getActivity(),
                getString(R.string.app_name), message, getString(R.string.ok)).show();
    }

    /**
     * Must run before showProgressDialog or hideProgressDialog, which use the stored dialog
     * without a null check. Each call replaces the previous dialog.
     */
    @Override
    public void createProgressDialog(String title) {
        progressDialog = ProgressDialogHelper.createProgressDialog(getActivity(), title);
    }

    @Override
    public void showProgressDialog() {
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * The wheel and the list are toggled together so only one of them is shown at a time.
     */
    @Override
    public void showBillsLoading() {
        pbBillsLoading.setVisibility(View.VISIBLE);
        lvBills.setVisibility(View.GONE);
    }

    @Override
    public void hideBillsLoading() {
        pbBillsLoading.setVisibility(View.GONE);
        lvBills.setVisibility(View.VISIBLE);
    }

    @Override
    public void showActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * Passes only the bill's Parse object id, under the key "objectId". The bill object itself is
     * not put into the intent.
     */
    @Override
    public void showActivity(Class clazz, Bill bill) {
        Intent i = new Intent(getActivity(), ConfirmPaymentActivity.class);
        i.putExtra("objectId", bill.getParseObject().getObjectId());
        startActivity(i);
    }

    /**
     * The transition override runs after startActivityForResult so it applies to the activity just
     * launched.
     */
    @Override
    public void showActivityForResult(Class clazz, int requestCode) {
        // Create and run activity
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
        // Choose animation for opening activity
        getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }

    /**
     * Unlike the Class overload, this sets no custom transition.
     */
    @Override
    public void showActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * onVisible can arrive before onCreateView has created the presenter. The null check skips the
     * presenter call until then.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if(presenter != null) {
            presenter.swipeVisible();
        }
    }

    /**
     * Vibrates for 100 ms. This assumes the fragment is attached, because getActivity() is called
     * without a null check.
     */
    @Override
    public void vibrate() {
        ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}
