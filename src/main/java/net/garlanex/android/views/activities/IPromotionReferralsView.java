/*
 * View contract for applying a promotion, covering a progress dialog, enabling the apply button,
 * and toasts.
 */
package net.garlanex.android.views.activities;

public interface IPromotionReferralsView {

    void showProgressDialog(String message);

    void setApplyButtonEnabled(boolean isEnable);

    void showToast(String message);

    void hideProgressDialog();
}
