package net.garlanex.android.views.activities;

import com.cocosw.bottomsheet.BottomSheet;

/**
 * getShareActions receives the builder and the referral code, and returns the builder.
 */
public interface IReferralView {

    BottomSheet.Builder getShareActions(BottomSheet.Builder bottomSheet, String referralCode);

    void showToast(String message);

    void showReferralCode(String referralCode);
}
