// Stand-in for the PayPal Mobile Payments Library's checkout screen, PayPalActivity (MPL jar, not
// served). No payment can be made here: it returns at once as cancelled (RESULT_CANCELED).
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.MEP.PayPalPayment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
