package net.garlanex.android.model;

import java.io.Serializable;

/**
 * Plain holder for a MangoBank record: a utility provider, or the house's rent account. It is
 * Serializable for Intent extras and kept as JSON by RentAccountCache. refNumber starts as "", so
 * callers may call isEmpty on it.
 */
public class UtilitiesAccount implements Serializable {

    private String objectId;
    private String ownerName;
    private String ownerAddress;
    private String accountNumber;
    private String sortCode;
    private String refNumber = "";
    private boolean isRentAccount;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public boolean isRentAccount() {
        return isRentAccount;
    }

    public void setIsRentAccount(boolean isRentAccount) {
        this.isRentAccount = isRentAccount;
    }
}
