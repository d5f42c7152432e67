/*
 * View contract for rent setup: it shows or builds the rent UtilitiesAccount, enables fields and
 * the save and delete buttons, and reports progress and toasts. isFullRentInfo reports whether the
 * rent input is complete, and prepareRentAccount builds the account.
 */
package net.garlanex.android.views.activities;

import net.garlanex.android.model.UtilitiesAccount;

public interface IRentSetupView {

    void setRentAccountIsCreated(boolean isCreated);

    void initRentAccount(UtilitiesAccount rentAccount);

    void setEditTextsEnabled(boolean isEnabled);

    void setBtnSaveRentText();

    void setBtnSaveRentActive(boolean isActive);

    void setBtnDeleteRentActive();

    void showProgressDialog(String message);

    void showToast(String message);

    void hideProgressDialog();

    void finish();

    boolean isFullRentInfo();

    UtilitiesAccount prepareRentAccount();
}
