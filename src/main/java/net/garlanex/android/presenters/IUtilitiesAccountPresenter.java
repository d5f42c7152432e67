/*
 * Declares loading all utilities accounts, adding one, showing a given list of them, a
 * tapToSetupRentBank action, and callback subscription.
 */
package net.garlanex.android.presenters;

import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;

public interface IUtilitiesAccountPresenter {

  void getAllUtilitiesAccounts();
  void addUtilitiesAccount(UtilitiesAccount utilitiesAccount);

  void showUtilitiesAccounts(List<UtilitiesAccount> utilitiesAccounts);
  void tapToSetupRentBank();

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
