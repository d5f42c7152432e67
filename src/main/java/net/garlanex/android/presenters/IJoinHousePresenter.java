/*
 * Declares joining a house from a string map, a synchronous postcode check, and callback
 * subscription.
 */
package net.garlanex.android.presenters;

import java.util.HashMap;

public interface IJoinHousePresenter {
  void joinHouse(HashMap<String, String> houseDetails);

  boolean isPostCodeValid(String postCode);

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
