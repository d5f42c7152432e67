/*
 * Loads every transaction through a callback. A Transaction can be put into a cache synchronously,
 * but reading it back from the cache goes through a callback.
 */
package net.garlanex.android.repository;

import java.util.List;

import net.garlanex.android.model.Transaction;

public interface ITransactionRepository {

    interface OnGetAllTransactionsCallback {
        void onSuccess(List<Transaction> transactions);

        void onError(String error);
    }

    interface OnGetTransactionFromCacheCallback {
        void onSuccess(Transaction transaction);

        /**
         * Failure carries no message, unlike the other error callbacks.
         */
        void onError();
    }

    void getAllTransactions(OnGetAllTransactionsCallback callback);

    void getTransactionFromCache(OnGetTransactionFromCacheCallback callback);

    void putTransactionInCache(Transaction transaction);
}
