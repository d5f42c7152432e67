// Stand-in for the PayPal Mobile Payments Library's PayPal (MPL jar, not served; a billing service).
// It answers unpaid: checkout opens the stand-in checkout screen PayPalActivity, which returns as
// cancelled. Nothing in the stand-in can make a payment succeed.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
    private static volatile PayPal instance;

    // Null until initWithAppID, as in the library.
    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        instance = new PayPal();
        return instance;
    }

    // The language, shipping and amount settings shape the library's own screens; the stand-in
    // checkout shows none.
    public void setLanguage(String language) {
    }

    public void setShippingEnabled(boolean shippingEnabled) {
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
    }

    public Intent checkout(PayPalPayment payment, Context context) {
        return new Intent(context, PayPalActivity.class).putExtra(PayPalActivity.EXTRA_PAYMENT, payment);
    }
}
