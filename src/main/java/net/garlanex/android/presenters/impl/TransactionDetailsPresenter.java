/*
 * Shows a single transaction that TransactionPresenter.showTransactionDetails placed in the
 * transaction repository's cache before opening this screen. subscribeCallbacks must run before
 * getTransactionDetails, or the repository receives a null callback.
 */
package net.garlanex.android.presenters.impl;

import net.garlanex.android.model.Transaction;
import net.garlanex.android.presenters.ITransactionsDetailsPresenter;
import net.garlanex.android.repository.ITransactionRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.views.activities.ITransactionDetailsView;

public class TransactionDetailsPresenter implements ITransactionsDetailsPresenter {

    private ITransactionDetailsView view;
    private ITransactionRepository transactionRepository;

    private ITransactionRepository.OnGetTransactionFromCacheCallback getTransactionFromCacheCallback;

    public TransactionDetailsPresenter(ITransactionDetailsView view) {
        this.transactionRepository = RepositoryFactory.getInstance().getTransactionRepository();
        this.view = view;
    }

    @Override
    public void getTransactionDetails() {
        // Reads only the cached transaction; no network request is made.
        this.transactionRepository.getTransactionFromCache(getTransactionFromCacheCallback);
    }

    @Override
    public void subscribeCallbacks() {
        this.getTransactionFromCacheCallback = new ITransactionRepository.OnGetTransactionFromCacheCallback() {
            @Override
            public void onSuccess(Transaction transaction) {
                view.showTransactionDetails(transaction);
            }

            @Override
            public void onError() {
                // The error text is a fixed string rather than a string resource.
                view.showToast("Error");
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        this.getTransactionFromCacheCallback = null;
    }
}
