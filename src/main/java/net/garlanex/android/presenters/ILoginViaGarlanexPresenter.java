package net.garlanex.android.presenters;

import java.util.HashMap;

/**
 * isUserInfoValid takes the same map shape as loginViaGarlanex and answers synchronously.
 */
public interface ILoginViaGarlanexPresenter {
  void loginViaGarlanex(HashMap<String, String> loginDetails);

  boolean isUserInfoValid(HashMap<String, String> loginDetails);
  
  void subscribeCallbacks();

  void unSubscribeCallbacks();
}
