/*
 * Declares registration from a string map, a synchronous check on the same map, and callback
 * subscription.
 */
package net.garlanex.android.presenters;

import java.util.HashMap;

public interface IRegisterViaGarlanexPresenter {
  void register(HashMap<String, String> userInfo);

  boolean isUserInfoValid(HashMap<String, String> userInfo);

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
