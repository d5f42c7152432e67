/*
 * Shows the user's utility accounts in a list together with a rent-account row, and passes every
 * user action to a UtilitiesAccountPresenter. onCreate looks up the views, then builds the
 * presenter with this activity as its view and subscribes its callbacks. onStart asks the
 * presenter for all accounts, and the presenter answers through the view methods here, such as
 * initRentAccount, initUtilitiesAccounts, the progress dialog and toasts. Tapping a list item
 * opens a dialog whose confirm sends the account to addUtilitiesAccount, and tapping the setup row
 * calls tapToSetupRentBank. onDestroy unsubscribes the callbacks.
 */
package net.garlanex.android.views.activities.impl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.impl.UtilitiesAccountPresenter;
import net.garlanex.android.views.activities.IUtilitiesAccountView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.adapters.UtilitiesAccountAdapter;
import net.garlanex.android.views.dialogs.UtilitiesAccountDialogFragment;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

/**
 * Utilities Account Activity
 */
public class UtilitiesAccountActivity extends BaseActivity implements IUtilitiesAccountView, View.OnClickListener {

    // UI
    private RelativeLayout rlTapToSetup;
    private TextView tvRentOwnerName;
    private ImageView ivRentAdded;
    private RecyclerView rvUtilitiesAccount;
    private UtilitiesAccountAdapter utilitiesAccountAdapter;
    private ProgressDialog progressDialog;

    // Presenter
    private UtilitiesAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utilities_accounts);

        // Views are looked up before the presenter is built and subscribed, so they are already
        // set when any presenter callback reaches them.
        initComponents();

        presenter = new UtilitiesAccountPresenter(getApplicationContext(), this);
        presenter.subscribeCallbacks();
    }

    @Override
    protected void onStart() {
        // Loading in onStart rather than onCreate refetches the accounts each time the screen
        // becomes visible again, for example on returning from a screen opened by showActivity.
        super.onStart();

        // Initialize accounts
        presenter.getAllUtilitiesAccounts();
    }

    @Override
    public void initComponents() {

        getToolbar().setTitle(getResources().getString(R.string.accounts));
        setSupportActionBar(getToolbar());

        rvUtilitiesAccount = (RecyclerView) findViewById(R.id.rv_utilities_accounts);
        // No adapter is set here; initUtilitiesAccounts attaches one once the accounts arrive.
        rvUtilitiesAccount.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvUtilitiesAccount.setItemAnimator(new DefaultItemAnimator());

        tvRentOwnerName = (TextView) findViewById(R.id.tv_rent_owner_name);
        ivRentAdded = (ImageView) findViewById(R.id.iv_rent_added);

        rlTapToSetup = (RelativeLayout) findViewById(R.id.rl_tap_to_setup);
        // The activity is its own click listener, and onClick picks the action by view id.
        rlTapToSetup.setOnClickListener(this);
    }

    /**
     * Initialize rent account
     */
    @Override
    public void initRentAccount(UtilitiesAccount account){
        // A null account means no rent account is set up, so the row shows the tap-to-setup text
        // with a cross icon; otherwise it shows the owner's name with a check icon.
        if(account != null){
            // Set User as Rent Owner
            tvRentOwnerName.setText(account.getOwnerName());
            ivRentAdded.setImageResource(R.drawable.ic_ok);
        }else{
            // Set Tap to setup
            tvRentOwnerName.setText(getString(R.string.tap_to_setup));
            ivRentAdded.setImageResource(R.drawable.ic_cross);
        }
    }
    /**
     * Set tap to setup enable
     * @param enable
     */
    @Override
    public void setTapToSetupEnabled(boolean enable) {
        // A disabled view does not fire its click listener, so this also blocks onClick for the
        // setup row.
        rlTapToSetup.setEnabled(enable);
    }

    // Initialize all utilities accounts
    @Override public void initUtilitiesAccounts(final List<UtilitiesAccount> accounts) {
        // Each call builds a new adapter that replaces the previous one, so the list is rebuilt on
        // every fetch.
        this.utilitiesAccountAdapter = new UtilitiesAccountAdapter(getApplicationContext(), accounts);
        this.rvUtilitiesAccount.setAdapter(utilitiesAccountAdapter);

        // The click position indexes the same accounts list that was handed to the adapter, so the
        // two must stay in step.
        this.utilitiesAccountAdapter.setOnItemClickListener(new UtilitiesAccountAdapter.OnItemClickListener() {
            // When user clicks item.
            @Override
            public void onItemClick(int position) {
                // Show dialog fragment for the selected utility account.
                final UtilitiesAccountDialogFragment dialog = new UtilitiesAccountDialogFragment(accounts.get(position));
                // The activity's class name serves as the fragment tag.
                dialog.show(getSupportFragmentManager(), getClass().getName());
                dialog.setListener(new UtilitiesAccountDialogFragment.OnUtilitiesAccountAddClick() {
                    @Override public void onClick(final UtilitiesAccount account) {
                        // The confirmed account goes to the presenter to be added.
                        presenter.addUtilitiesAccount(account);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_tap_to_setup:
                presenter.tapToSetupRentBank();
                break;
            default:
                break;
        }
    }


    /**
     * Each call creates a new dialog and overwrites the field. hideProgressDialog needs show to
     * have run first, because the field starts out null.
     */
    @Override public void showProgressDialog() {
        progressDialog = ProgressDialogHelper.createProgressDialog(this, getString(R.string.adding_an_account_number));
        progressDialog.show();
    }

    @Override public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showActivity(Class clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
        // The new screen slides in from the bottom.
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }

    @Override
    public Toolbar getToolbar(){
        // The toolbar is looked up again on each call. initComponents calls this twice.
        return (Toolbar) findViewById(R.id.tb_utilities_accounts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks subscribed in onCreate are released here, so the presenter stops calling into
        // a destroyed activity.
        presenter.unSubscribeCallbacks();
    }

}
