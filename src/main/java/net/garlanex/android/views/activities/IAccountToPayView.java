/*
 * View contract for choosing an account to pay: progress display, the UtilitiesAccount list,
 * messages, and returning the chosen account through finishWithResult.
 */
package net.garlanex.android.views.activities;

import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;

public interface IAccountToPayView {

    void showProgressDialog();

    void initUtilitiesAccountsToPay(List<UtilitiesAccount> utilitiesAccounts);

    void showToast(String message);

    void hideProgressDialog();

    void finishWithResult(UtilitiesAccount account);
}
