/*
 * Declares loading transactions, showing one Transaction's details, and callback subscription.
 */
package net.garlanex.android.presenters;

import net.garlanex.android.model.Transaction;

public interface ITransactionPresenter {

  void getTransactions();
  void showTransactionDetails(Transaction transaction);

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
