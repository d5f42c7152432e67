/*
 * Loads the list of transactions into the view when online, and opens the details screen for one
 * of them. The chosen transaction is handed over through the repository's cache rather than
 * through the Intent, and TransactionDetailsPresenter reads it from there. subscribeCallbacks must
 * run before getTransactions, and unSubscribeCallbacks nulls the callback again.
 */
package net.garlanex.android.presenters.impl;

import java.util.List;

import net.garlanex.android.model.Transaction;
import net.garlanex.android.presenters.ITransactionPresenter;
import net.garlanex.android.repository.ITransactionRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.ITransactionView;
import net.garlanex.android.views.activities.impl.TransactionDetailsActivity;

public class TransactionPresenter implements ITransactionPresenter{

    private ITransactionView view;
    private ITransactionRepository transactionRepository;
    private ITransactionRepository.OnGetAllTransactionsCallback getAllTransactionsCallback;

    public TransactionPresenter(ITransactionView view) {
        this.transactionRepository = RepositoryFactory.getInstance().getTransactionRepository();
        this.view = view;
    }

    @Override
    public void getTransactions() {
        // Offline, nothing is requested and the view gets no message.
        if(InternetConnectionService.isInternetConnectionAvailable()){
            this.transactionRepository.getAllTransactions(getAllTransactionsCallback);
        }
    }

    @Override
    public void showTransactionDetails(Transaction transaction) {
        // The transaction must be cached before the activity starts, because the details presenter
        // reads it from the cache.
        this.transactionRepository.putTransactionInCache(transaction);
        this.view.showActivity(TransactionDetailsActivity.class);
    }

    @Override
    public void subscribeCallbacks() {
        this.getAllTransactionsCallback = new ITransactionRepository.OnGetAllTransactionsCallback() {
            @Override
            public void onSuccess(List<Transaction> transactions) {
                view.initTransactions(transactions);
            }

            @Override
            public void onError(String message) {
                view.showToast(message);
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        this.getAllTransactionsCallback = null;
    }
}
