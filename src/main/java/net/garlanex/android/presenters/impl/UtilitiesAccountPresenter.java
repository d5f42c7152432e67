/*
 * Loads the user's utilities accounts, separates out one rent account and adds new accounts,
 * driving an IUtilitiesAccountView. Results come back through two callback fields that
 * subscribeCallbacks creates and unSubscribeCallbacks nulls. Until subscribeCallbacks runs,
 * getAllUtilitiesAccounts and addUtilitiesAccount hand the repository a null callback. A
 * successful add triggers a fresh load, which runs through showUtilitiesAccounts again.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.presenters.IUtilitiesAccountPresenter;
import net.garlanex.android.repository.IRentPaymentRepository;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;
import net.garlanex.android.repository.impl.RentPaymentRepository;
import net.garlanex.android.repository.impl.UtilitiesAccountsRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IUtilitiesAccountView;
import net.garlanex.android.views.activities.impl.RentSetupActivity;

public class UtilitiesAccountPresenter implements IUtilitiesAccountPresenter {

    private IUtilitiesAccountView view;
    private Context context;

    /**
     * This presenter constructs its own repository instances rather than taking the ones
     * RepositoryFactory holds.
     */
    private IUtilitiesAccountsRepository accountsRepository = new UtilitiesAccountsRepository();
    private IRentPaymentRepository rentPaymentRepository = new RentPaymentRepository();

    private IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback getAccountsCallback;
    private IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback onAddAccountsCallback;

    public UtilitiesAccountPresenter(Context context, IUtilitiesAccountView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getAllUtilitiesAccounts() {
        // With no connection the request is skipped entirely, and the view gets no message.
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            accountsRepository.getAllUtilitiesAccounts(getAccountsCallback);
        }
    }

    @Override
    public void showUtilitiesAccounts(List<UtilitiesAccount> accounts) {
        // Only the first account with a non-empty ref number that is also a rent account is cached
        // and removed. For example, with [A(ref "", rent), B(ref "12", rent), C], A is skipped, B
        // is cached and the view receives [A, C]. The break right after remove stops iteration
        // before the for-each iterator would hit the changed list.
        for (UtilitiesAccount account : accounts) {
            if (!account.getRefNumber().isEmpty() && account.isRentAccount()) {
                rentPaymentRepository.putRentAccountToCache(account);
                accounts.remove(account);
                break;
            }
        }
        // The caller's list is changed in place and passed on to the view.
        view.initUtilitiesAccounts(accounts);
        // The rent account is read back from the repository's cache, not taken from the loop.
        view.initRentAccount(rentPaymentRepository.getRentAccountFromCache());
    }

    @Override
    public void addUtilitiesAccount(UtilitiesAccount account) {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            accountsRepository.addUtilitiesAccount(account, onAddAccountsCallback);
            view.showProgressDialog();
        }
    }

    @Override
    public void tapToSetupRentBank() {
        view.showActivity(RentSetupActivity.class);
    }

    @Override
    public void subscribeCallbacks() {
        getAccountsCallback = new IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback() {
            @Override
            public void onSuccess(List<UtilitiesAccount> utilitiesAccounts) {
                showUtilitiesAccounts(utilitiesAccounts);
                view.setTapToSetupEnabled(true);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        };

        onAddAccountsCallback = new IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback() {
            @Override
            public void onSuccess() {
                // The refreshed list reaches the view later, through getAccountsCallback.
                getAllUtilitiesAccounts();
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.account_number_added));
            }

            @Override
            public void onError(String message) {
                view.hideProgressDialog();
                view.showToast(context.getString(R.string.account_number_not_added));
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        getAccountsCallback = null;
        onAddAccountsCallback = null;
    }

}
