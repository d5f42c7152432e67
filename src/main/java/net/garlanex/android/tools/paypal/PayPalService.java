package net.garlanex.android.tools.paypal;

import android.content.Context;

import com.paypal.android.MEP.PayPal;

import net.garlanex.android.R;

public class PayPalService {

    /**
     * Initialize the library with your appID on a background thread.
     * Set up the language and shipping features.
     *
     * @param context Context
     */
    public static void initPayPal(final Context context) {

        // Starts a new thread on each call and returns at once, so the caller cannot tell when
        // setup has finished.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                PayPal pp = PayPal.getInstance();

                // Setup runs only when the library has no instance yet. Later calls only start a
                // thread that does nothing.
                if (pp == null) {
                    // 1 is the PayPal server environment
                    pp = PayPal.initWithAppID(context, context.getString(R.string.paypal_id), 1);

                    // Sets the language for the library.
                    pp.setLanguage(context.getString(R.string.paypal_language));

                    // Disables shipping.
                    pp.setShippingEnabled(false);
                    // Dynamic amount calculation allows you to set tax and shipping amounts based on the user's shipping address.
                    pp.setDynamicAmountCalculationEnabled(false);
                }
            }
        });

        thread.start();
    }
}
