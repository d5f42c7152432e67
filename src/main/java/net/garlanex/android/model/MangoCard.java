/*
 * Holds one payment card as plain fields with getters and setters and no logic of its own.
 * MangoCardParser fills the object id, card number, expiry, MangoPay card and wallet ids,
 * currency, status and default flag from a server map. The testing, postCode, cvv and tag fields
 * stay at null or false unless a caller sets them.
 */
package net.garlanex.android.model;

public class MangoCard {

    private String objectId;
    private String status;
    private String cardNumber;
    /**
     * Kept as the server's string; nothing here checks its format.
     */
    private String cardExpirationDate;
    private String mangoPayCardId;
    private String mangoPayWalletId;
    private String currency;
    private boolean testing;
    private String postCode;
    private String cvv;
    private String tag;
    /**
     * False unless set; MangoCardParser sets it only when the map's "defaultCard" value is Boolean
     * true.
     */
    private boolean defaultCard;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMangoPayCardId() {
        return mangoPayCardId;
    }

    public void setMangoPayCardId(String mangoPayCardId) {
        this.mangoPayCardId = mangoPayCardId;
    }

    public String getMangoPayWalletId() {
        return mangoPayWalletId;
    }

    public void setMangoPayWalletId(String mangoPayWalletId) {
        this.mangoPayWalletId = mangoPayWalletId;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public boolean isTesting() { return testing;}

    public void setTesting(boolean testing) { this.testing = testing;}

    public String getPostCode() { return postCode; }

    public void setPostCode(String postCode) { this.postCode = postCode; }

    public String getCvv() { return cvv;}

    public void setCvv(String cvv) { this.cvv = cvv;}

    public String getTag() { return tag;}

    public void setTag(String tag) { this.tag = tag;}

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDefaultCard() {
        return defaultCard;
    }

    public void setDefaultCard(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }
}
