/*
 * Declares loading transaction details, plus callback subscription.
 */
package net.garlanex.android.presenters;

public interface ITransactionsDetailsPresenter {
  void getTransactionDetails();

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
