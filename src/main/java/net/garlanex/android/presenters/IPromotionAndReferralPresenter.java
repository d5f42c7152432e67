/*
 * Declares confirming a referral code string, plus callback subscription.
 */
package net.garlanex.android.presenters;

public interface IPromotionAndReferralPresenter {

  void confirmReferralCode(String code);

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
