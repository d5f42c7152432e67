/*
 * Declares loading and adding utilities accounts, reacting to a selected UtilitiesAccount, and
 * callback subscription.
 */
package net.garlanex.android.presenters;

import net.garlanex.android.model.UtilitiesAccount;

public interface IUtilitiesAccountsToPayPresenter {
  void getAllUtilitiesAccounts();
  void addUtilitiesAccount(UtilitiesAccount utilitiesAccount);
  
  void onUtilitiesAccountSelected(UtilitiesAccount utilitiesAccount);
  
  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
