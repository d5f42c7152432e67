/*
 * Lists utilities accounts for the user to pick one to pay, and adds an account when the chosen
 * one has no ref number yet. Choosing an account with a ref number finishes the view with that
 * account. Choosing one without a ref number opens a dialog whose add action calls
 * addUtilitiesAccount. After a successful add, the accounts are loaded again. subscribeCallbacks
 * must run before any load or add; otherwise the repository gets null callback fields.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.IUtilitiesAccountsToPayPresenter;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;
import net.garlanex.android.repository.impl.UtilitiesAccountsRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IAccountToPayView;
import net.garlanex.android.views.dialogs.AccountToPayDialogFragment;

public class UtilitiesAccountsToPayPresenter implements IUtilitiesAccountsToPayPresenter {

    private IAccountToPayView view;
    private Context context;

    private IUtilitiesAccountsRepository accountsRepository = new UtilitiesAccountsRepository();

    private IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback onAddAccountCallback;
    private IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback onGetAllAccounts;

    public UtilitiesAccountsToPayPresenter(Context context, IAccountToPayView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void getAllUtilitiesAccounts() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            accountsRepository.getAllUtilitiesAccounts(onGetAllAccounts);
        }
    }

    @Override
    public void addUtilitiesAccount(UtilitiesAccount account) {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            // The progress dialog is only shown when a request is actually sent, and both
            // callbacks hide it.
            view.showProgressDialog();
            accountsRepository.addUtilitiesAccount(account, onAddAccountCallback);
        }
    }

    @Override
    public void onUtilitiesAccountSelected(UtilitiesAccount utilitiesAccount) {
        // An empty ref number means the account cannot be paid yet, so the user is asked to enter
        // one first.
        if (utilitiesAccount.getRefNumber().isEmpty()) {
            AccountToPayDialogFragment dialogFragment = new AccountToPayDialogFragment(utilitiesAccount);
            // The context must be an AppCompatActivity, or this cast throws ClassCastException.
            // The fragment tag is this presenter's class name.
            dialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), this.getClass().getName());
            dialogFragment.setOnAddClickListener(new AccountToPayDialogFragment.OnAddClickListener() {
                @Override
                public void onAddClick(UtilitiesAccount utilitiesAccount) {
                    addUtilitiesAccount(utilitiesAccount);
                }
            });
        } else {
            view.finishWithResult(utilitiesAccount);
        }
    }

    @Override
    public void subscribeCallbacks() {
        onAddAccountCallback = new IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback() {
            @Override
            public void onSuccess() {
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.account_number_added));
                // The reload goes through onGetAllAccounts, which hands the new list straight to
                // the view with no filtering.
                getAllUtilitiesAccounts();
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.account_number_not_added));
            }
        };

        onGetAllAccounts = new IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback() {
            @Override
            public void onSuccess(List<UtilitiesAccount> utilitiesAccounts) {
                view.initUtilitiesAccountsToPay(utilitiesAccounts);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        onAddAccountCallback = null;
        onGetAllAccounts = null;
    }

}
