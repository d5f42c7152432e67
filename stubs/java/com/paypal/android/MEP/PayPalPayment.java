// Stand-in for the PayPal Mobile Payments Library's PayPalPayment (MPL jar, not served): what a
// checkout is asked to pay. PayPal.checkout passes it to the checkout screen under
// PayPalActivity.EXTRA_PAYMENT, where a test can read it.
package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
    private String currencyType;
    private String recipient;
    private BigDecimal subtotal;
    private int paymentType;

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
