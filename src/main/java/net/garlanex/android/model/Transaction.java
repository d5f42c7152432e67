package net.garlanex.android.model;

/**
 * Plain holder for one successful payment, kept as JSON by TransactionCache. The amount is in
 * pounds and the date is already formatted for display.
 */
public class Transaction {

    private String transactionId;
    private double amount;
    private String ownerName;
    private String reference;
    private String date;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
