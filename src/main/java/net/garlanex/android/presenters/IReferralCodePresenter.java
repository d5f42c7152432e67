/*
 * Declares loading the referral code, plus callback subscription.
 */
package net.garlanex.android.presenters;

public interface IReferralCodePresenter {
  void getReferralCode();

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
