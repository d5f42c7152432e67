/*
 * Lists transactions through TransactionsToolkit and holds a single Transaction in a
 * TransactionCache. getTransactionFromCache answers only from the cache: onSuccess with the cached
 * item, or onError when nothing is cached, with no fallback to the toolkit.
 */
package net.garlanex.android.repository.impl;

import net.garlanex.android.app.Garlanex;
import net.garlanex.android.cache.provider.Cache;
import net.garlanex.android.cache.provider.impl.TransactionCache;
import net.garlanex.android.model.Transaction;
import net.garlanex.android.parse.toolkit.ITransactionsToolkit;
import net.garlanex.android.parse.toolkit.impl.TransactionsToolkit;
import net.garlanex.android.repository.ITransactionRepository;

public class TransactionRepository implements ITransactionRepository {

    private ITransactionsToolkit transactionsToolkit;
    /**
     * The field is typed as the generic Cache<Transaction>, so only put, get and isCached are used
     * here.
     */
    private Cache<Transaction> cache;

    public TransactionRepository() {
        transactionsToolkit = new TransactionsToolkit();
        cache = new TransactionCache(Garlanex.getInstance());
    }


    @Override
    public void getAllTransactions(OnGetAllTransactionsCallback callback) {
        transactionsToolkit.getAllTransactions(callback);
    }

    @Override
    public void putTransactionInCache(Transaction transaction) {
        // The transaction put here is the one getTransactionFromCache hands back later, so callers
        // must put before they read.
        cache.put(transaction);
    }

    @Override
    public void getTransactionFromCache(OnGetTransactionFromCacheCallback callback) {
        // isCached is checked first so that onSuccess is never called with an empty cache result.
        if(cache.isCached()) {
            callback.onSuccess(cache.get());
        }
        else {
            callback.onError();
        }
    }
}
