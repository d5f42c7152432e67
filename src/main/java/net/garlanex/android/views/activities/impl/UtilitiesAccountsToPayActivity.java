/*
 * Lets the user pick one utility account to pay and returns the choice to the calling activity as
 * its result. onCreate finds the list, then builds a presenter with this activity as both context
 * and view, subscribes its callbacks and requests the accounts. The presenter delivers them to
 * initUtilitiesAccountsToPay, item clicks go back to onUtilitiesAccountSelected, and
 * finishWithResult ends the screen with RESULT_OK. onDestroy unsubscribes.
 */
package net.garlanex.android.views.activities.impl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.IUtilitiesAccountsToPayPresenter;
import net.garlanex.android.presenters.impl.UtilitiesAccountsToPayPresenter;
import net.garlanex.android.views.activities.IAccountToPayView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.adapters.UtilitiesAccountsToPayAdapter;
import net.garlanex.android.views.helpers.ProgressDialogHelper;

public class UtilitiesAccountsToPayActivity extends BaseActivity implements IAccountToPayView {

    private RecyclerView rvUtilitiesAccounts;
    private UtilitiesAccountsToPayAdapter adapter;
    private IUtilitiesAccountsToPayPresenter presenter;
    private ProgressDialog pdAddingAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_to_pay);
        initComponents();
        presenter = new UtilitiesAccountsToPayPresenter(this, this);
        presenter.subscribeCallbacks();
        // Accounts are fetched once, in onCreate, so they are not reloaded when the screen returns
        // to the foreground.
        presenter.getAllUtilitiesAccounts();
    }

    @Override
    public void initComponents() {

        getToolbar().setTitle(getString(R.string.account_to_pay));
        setSupportActionBar(getToolbar());

        rvUtilitiesAccounts = (RecyclerView) findViewById(R.id.rv_accounts_to_pay);
        rvUtilitiesAccounts.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvUtilitiesAccounts.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void initUtilitiesAccountsToPay(final List<UtilitiesAccount> utilitiesAccounts) {
        adapter = new UtilitiesAccountsToPayAdapter(getApplicationContext(), utilitiesAccounts);
        rvUtilitiesAccounts.setAdapter(adapter);
        // The listener can only be attached after the adapter exists, and it uses the same list so
        // click positions map to the right account.
        setAdapterListener(utilitiesAccounts);
    }

    private void setAdapterListener(final List<UtilitiesAccount> utilitiesAccounts) {
        adapter.setOnItemClickListener(new UtilitiesAccountsToPayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The presenter decides what to do with the selection, and finishWithResult is its
                // way to end the screen.
                presenter.onUtilitiesAccountSelected(utilitiesAccounts.get(position));
            }
        });
    }

    @Override
    public void finishWithResult(UtilitiesAccount utilitiesAccount) {
        Intent resultIntent = new Intent();
        // The caller reads the chosen account under the key ACCOUNT_TO_PAY_EXTRA from the result
        // intent.
        resultIntent.putExtra("ACCOUNT_TO_PAY_EXTRA", utilitiesAccount);
        setResult(RESULT_OK, resultIntent);
        // finish returns control to the caller along with the result set just above.
        finish();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {
        // hideProgressDialog dismisses only the dialog stored here, so a show must come before
        // each hide.
        pdAddingAccount = ProgressDialogHelper.createProgressDialog(this, getString(R.string.adding_an_account_number));
        pdAddingAccount.show();
    }

    @Override
    public void hideProgressDialog() {
        pdAddingAccount.dismiss();
    }

    @Override
    public Toolbar getToolbar(){
        return (Toolbar) findViewById(R.id.tb_account_to_pay);
    }

}
