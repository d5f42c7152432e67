package net.garlanex.android.model;

/**
 * Payment breakdown for one bill, as PaymentDetailsParser reads it. The amounts are in pennies and
 * held as doubles, so dividing them by Bill.PENNIES_IN_ONE_POUND keeps the pence.
 */
public class ConfirmPayment {

    private String providerName;
    private String cardNumber;
    private String refNumber;
    private double amount;
    private double processingFee;
    private double discount;
    private double total;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getProcessingFee() {
        return processingFee;
    }

    public void setProcessingFee(double processingFee) {
        this.processingFee = processingFee;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
