/*
 * Maps code-level names to the exact Parse class and column strings, grouped by the class or
 * payload they belong to. The top-level constants include Parse's own field names such as
 * objectId, createdAt, updatedAt and ACL, and class names, with _User being Parse's built-in user
 * class. The nested interfaces hold column keys for each class. Keys are case-sensitive and
 * similar fields use different capitalisation in different interfaces, so use the constant from
 * the matching nested interface.
 */
package net.garlanex.android.parse.tables;

public interface ParseTable {
    String OBJECT_ID = "objectId";
    String CREATED_AT = "createdAt";
    String UPDATED_AT = "updatedAt";
    String CLASS_NAME = "className";
    String CREATED_BY = "createdBy";
    /**
     * TYPE, CLASS_NAME and POINTER together make Parse's JSON form of a pointer: an object with
     * __type set to Pointer, plus className and objectId.
     */
    String TYPE = "__type";

    String POINTER = "Pointer";
    String ACL = "ACL";

    String USER = "_User";
    String HOUSE = "HouseName";
    String MANGO_BANK = "MangoBank";
    String MANGO_BANK_WIRE_REF = "MangoBankWireRef";
    String MANGO_CARD = "MangoCard";
    String BILLS = "Bills";

    interface MangoUser {
        /**
         * This is a column key, User, whereas the outer USER is the class name _User. Inside these
         * nested interfaces an unqualified USER resolves to the nested constant, which shadows the
         * outer one.
         */
        String USER = "User";
        String MANGO_PAY_USER_ID = "MangoPayUserId";
        String FIRST_NAME = "FirstName";
        String LAST_NAME = "LastName";
        String EMAIL = "Email";
        String BIRTHDAY = "Birthday";
        String NATIONALITY = "Nationality";
        String COUNTRY_OF_RESIDENCE = "CountryOfResidence";
        /**
         * GB is the ISO 3166 two-letter country code, and RentAccount.GB holds the same text.
         */
        String DEFAULT_COUNTRY_OF_RESIDENCE = "GB";
    }

    interface MangoCard {
        String MANGO_CARD = "MangoCard";

        String USER = "User";
        /**
         * These hold the same values as the outer TYPE and POINTER, so either pair builds the same
         * pointer JSON.
         */
        String TYPE = "__type";
        String POINTER = "Pointer";
        String MANGO_PAY_CARD_ID = "MangoPayCardId";
        String MANGO_PAY_WALLET_ID = "MangoPayWalletId";
        String CURRENCY = "Currency";
        /**
         * GBP is the ISO 4217 currency code, and PaymentConfirmation.GBP holds the same text.
         */
        String DEFAULT_CURRENCY = "GBP";
        String CARD_NUMBER = "cardNumber";
        String CARD_EXPIRATION_DATE = "cardExpirationDate";
        String CARD_CVV = "cardCvx";
        String TAG = "tag";
        String DEFAULT_CARD = "defaultCard";
        /**
         * This is spelled in capitals, unlike Bills.STATUS, which is lowercase status, so the two
         * reach different keys.
         */
        String STATUS = "STATUS";

        String TESTING = "testing";

    }


    interface User {
        String USERNAME = "username";
        String FIRST_NAME = "FirstName";
        String LAST_NAME = "LastName";
        /**
         * Holds the same LastName text as LAST_NAME, so both reach one column.
         */
        String lAST_NAME = "LastName";
        String NATIONALITY = "Nationality";
        String COUNTRY_OF_RESIDENCE = "CountryOfResidence";
        /**
         * This is lowercase email, while MangoUser.EMAIL is Email, so the two name different keys.
         */
        String EMAIL = "email";
        String EMAIL_VERIFIED = "emailVerified";
        String HOUSE = "house";
        String PASSWORD = "password";
        String PASSWORD_CONFIRMATION = "password_confirmation";
        String BIRTH_DAY = "BirthDay";
        String NAME = "name";
        String FACEBOOK_ID = "facebookID";
        String PROFILE_PICTURE = "profilePicture";
        String LINKED_PROVIDERS = "linkedProviders";
        String COUNTERS_DICT = "countersDict";
        String REFERRAL_CODE = "referralCode";
        String PROMO_REFERRAL = "promoReferral";
        String AUTH_DATA = "authData";
        String REFERRER = "referrer";
        String PROFILE = "profile";
        String PAY_PAL_EMAIL = "payPalEmail";
        String LAST_SEEN_INSIDE_HOUSE_GEOFENCE = "lastSeenInsideHouseGeofence";
        String IS_INSIDE_HOUSE_GEOFENCE = "isInsideHouseGeofence";
        String TESTING = "testing";
        String MANGO_CARD = "MangoCard";
        String MANGO_USER = "MangoUser";
    }

    interface House {
        String HOUSE_LOOK_UP = "houseLookup";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String POST_CODE = "postCode";
        String NAME = "name";
    }

    interface UtilitiesAccounts {
        String EMPTY_BANK_WIRE_REF = "";
        String CLASS_NAME = "className";
        String BANK_WIRE_REF = "BankWireRef";
        String ACCOUNT_NUMBER = "AccountNumber";
        String OWNER_NAME = "OwnerName";
        String HOUSE = "house";
        String BRITISH_GAS = "BRITISH GAS";
        String NPOWER = "NPOWER";
        String TESTING = "testing";
        String MANGO_BANK = "MangoBank";
    }

    interface Bills {
        String COMPANY_NAME = "companyName";
        String CREATED_BY = "createdBy";
        String BILL_PAYEE = "billPayee";
        String BILL_TYPE = "billType";
        String AMOUNT = "amount";
        String DUE_DATE = "dueDate";
        String RECURRENCE = "recurrence";
        String CURRENCY = "currency";
        String HOUSE = "house";
        String MANGO_BANK = "MangoBank";
        String BANK_WIRE_REF = "BankWireRef";
        String SPLITS = "splits";
        String STATUS = "status";
        String PAYMENTS = "payments";
        String EMPTY_BILL_TYPE = "billType";
        String ONCE = "once";
        String BILL_IMAGE = "billImage";
        String BILL = "Bill";
        String TESTING = "testing";

        /**
         * The nested Rent, Direct and Status interfaces hold capitalised single-word values
         * grouped under Bills, and comparisons against them must keep the capital letter.
         */
        interface Rent {
            String RENT_TYPE = "Rent";
        }

        interface Direct {
            String DIRECT_TYPE = "Direct";
        }

        interface Status {
            String ACTIVE = "Active";
            String COMPLETE = "Complete";
        }

        interface Payments {
            String XX = "XX";
        }
    }

    interface PaymentConfirmation {
        String CODE = "code";
        String TAG = "Tag";
        String GBP = "GBP";
        String DEFAULT_MANGO_CARD = "defaultMangoCard";
        String CARD_NUMBER = "cardNumber";
        String BILL_MANGO_BANK = "billMangoBank";
        String BILL = "bill";
        String MANGO_PAY_BANK_ACCOUNT = "MangoPayBankAccount";
        String BANK_WIRE_REF = "BankWireRef";
        String OWNER_NAME = "OwnerName";
        String CURRENCY = "Currency";
        String AMOUNT = "Amount";
        /**
         * Differs from AMOUNT only by case, amount against Amount, and Parse treats the two as
         * separate keys.
         */
        String aMOUNT = "amount";
        String CREDITED_FUNDS = "CreditedFunds";
        String FEES = "fees";
        String DISCOUNT = "discount";
        String TO_PAY = "ToPay";
        String TOTAL = "total";
    }

    interface Secure3D {
        String SECURE_MODE_REDIRECT_URL = "SecureModeRedirectURL";
    }

    interface RentAccount {
        String TYPE = "Type";
        String HOUSE = "house";
        String OWNER_NAME = "OwnerName";
        String SORT_CODE = "SortCode";
        String ACCOUNT_NUMBER = "AccountNumber";
        String BANK_WIRE_REF = "BankWireRef";
        String OWNER_ADDRESS = "OwnerAddress";
        String GB = "GB";
    }

    interface Transactions {
        String CREATED_AT = "createdAt";
        /**
         * Constant names and values differ here: AMOUNT reads the DebitedAmount key and REFERENCE
         * reads the BankWireRef key.
         */
        String AMOUNT = "DebitedAmount";
        String OWNER_NAME = "OwnerName";
        String MANGO_BANK = "MangoBank";
        String REFERENCE = "BankWireRef";
    }

    interface Errors {
        String RESULT_MESSAGE = "ResultMessage";
    }
}
