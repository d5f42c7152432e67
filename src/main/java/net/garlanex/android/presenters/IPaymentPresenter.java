/*
 * Declares card listing and selection by position, PayPal email and user info, and callback
 * subscription.
 */
package net.garlanex.android.presenters;

public interface IPaymentPresenter {
  void getCards();
  void showCard(int position);

  void setPayPalEmail(String email);
  void getUserInfo();

  void subscribeCallbacks();
  void unSubscribeCallbacks();
}
