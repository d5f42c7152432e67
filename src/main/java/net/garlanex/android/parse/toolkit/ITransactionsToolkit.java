/*
 * Declares one callback-based call that fetches all transactions without arguments.
 */
package net.garlanex.android.parse.toolkit;

import net.garlanex.android.repository.ITransactionRepository;

public interface ITransactionsToolkit {

    void getAllTransactions(ITransactionRepository.OnGetAllTransactionsCallback callback);
}
