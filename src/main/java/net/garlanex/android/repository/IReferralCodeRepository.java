/*
 * Fetches a referral code, delivered as a String, and confirms one passed in. Each call reports
 * through its own callback, with a String on error.
 */
package net.garlanex.android.repository;

public interface IReferralCodeRepository {

    interface OnGetReferralCodeCallback {
        void onSuccess(String referralCode);

        void onError(String error);
    }

    interface OnConfirmReferralCodeCallback {
        void onSuccess();

        void onError(String error);
    }

    void getReferralCode(OnGetReferralCodeCallback callback);

    void confirmReferralCode(String referralCode, OnConfirmReferralCodeCallback callback);
}
