package net.garlanex.android.views.activities;

import com.cocosw.bottomsheet.BottomSheet;

/**
 * getShareActions receives the builder and the share message, and returns the builder.
 */
public interface IReferralView {

    BottomSheet.Builder getShareActions(BottomSheet.Builder bottomSheet, String message);

    void showToast(String message);

    void showReferralCode(String referralCode);
}
