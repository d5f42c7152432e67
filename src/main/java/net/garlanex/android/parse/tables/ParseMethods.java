/*
 * Groups operation-name strings by feature in nested interfaces, and each value is the exact text
 * callers use. Interface fields are implicitly public static final, and String constants like
 * these are inlined into the classes that use them, so a changed value only reaches callers once
 * they are recompiled.
 */
package net.garlanex.android.parse.tables;

public interface ParseMethods {

    interface House {
        String GET_HOUSE_NAME = "getHouseName";
    }

    interface MangoUser {

        String CREATE_MANGO_USER = "createMangoUser";

        interface RESULT {
            /**
             * Holds a full phrase, spaces and capitals included, so any equality test against it
             * must match character for character.
             */
            String MANGO_USER_CREATED = "Mango User Created";
        }
    }

    interface MangoCard {
        String CREATE_MANGO_CARD = "createMangoCard";
        String DELETE_MANGO_CARD = "deleteMangoCard";
        String GET_ALL_CARDS = "listMangoCards";
        String SET_DEFAULT_MANGO_CARD = "setDefaultMangoCard";
    }

    interface UtilitiesAccounts {
        /**
         * Only the value reaches callers at run time: ADD_UTILITIES_ACCOUNT holds the text
         * setMangoBankWireRef, and CREATE_REFERRAL_CODE_IF_DOESNT_EXIST below likewise holds
         * beforeSaveUser.
         */
        String ADD_UTILITIES_ACCOUNT = "setMangoBankWireRef";
        String LIST_MANGO_BANKS = "listMangoBanks";
    }

    interface Payment {
        String CREATE_PAYMENT_FOR_BILL = "createPaymentForBill";
        String GET_PAYMENT_DETAILS_FOR_BILL = "getPaymentDetailsForBill";
        String SET_DISCOUNT_CODE_FOR_BILL = "setDiscountCodeForBill";
        String GET_LIST_PAYMENTS = "listSuccessfulPayments";
    }

    interface RentPayment {
        String CREATE_RENT_MANGO_BANK = "createRentMangoBank";
        String DELETE_RENT_MANGO_BANK = "deleteRentMangoBank";
    }

    interface ReferralCode {
        String CREATE_REFERRAL_CODE_IF_DOESNT_EXIST = "beforeSaveUser";
        String SET_REFERRER = "setReferrer";
    }
}
