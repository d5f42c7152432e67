/*
 * Declares saving a UtilitiesAccount as the rent account, deleting and loading it, and callback
 * subscription.
 */
package net.garlanex.android.presenters;

import net.garlanex.android.model.UtilitiesAccount;

public interface IRentSetupPresenter {
  void saveRentAccount(UtilitiesAccount utilitiesAccount);
  void deleteRentAccount();
  void getRentAccount();

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
