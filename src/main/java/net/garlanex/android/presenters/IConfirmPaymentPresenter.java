/*
 * Declares loading a bill's payment details, entering a promo code, a Secure3D redirect by URL,
 * confirming, and callback subscription.
 */
package net.garlanex.android.presenters;

public interface IConfirmPaymentPresenter {
    void getPaymentDetailsForBill();
    void enterPromoCode();
    void redirectSecure3D(String url);
    void confirmPayment();
    void subscribeCallbacks();
    void unSubscribeCallbacks();
}
