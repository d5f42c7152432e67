/*
 * View contract for utilities accounts: it shows the account list and the rent account separately,
 * enables or disables tap-to-setup, opens activities, and shows progress and toasts.
 */
package net.garlanex.android.views.activities;

import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;

public interface IUtilitiesAccountView {

    void initUtilitiesAccounts(List<UtilitiesAccount> utilitiesAccountList);

    void initRentAccount(UtilitiesAccount rentAccount);

    void setTapToSetupEnabled(boolean isEnabled);

    void showToast(String message);

    void showActivity(Class activityClass);

    void showProgressDialog();

    void hideProgressDialog();
}
