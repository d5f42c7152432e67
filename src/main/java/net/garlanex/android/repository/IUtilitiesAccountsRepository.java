/*
 * Declares adding utilities accounts and loading them all, with results delivered through
 * callbacks. The two add overloads differ only in their callback type.
 */
package net.garlanex.android.repository;

import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;

/**
 * Utilities account access. Both presenters in net.garlanex.android.presenters.impl use it.
 */
public interface IUtilitiesAccountsRepository {

    interface OnAddUtilitiesAccountCallback {
        void onSuccess();
        void onError(String error);
    }

    interface OnGetAllUtilitiesAccountCallback {
        void onSuccess(List<UtilitiesAccount> utilitiesAccounts);
        void onError(String error);
    }

    /**
     * Unlike the plain add callback, success hands back the added account.
     */
    interface OnAddAndGetUtilitiesAccountCallback {
        void onSuccess(UtilitiesAccount utilitiesAccount);
        void onError(String error);
    }

    void addUtilitiesAccount(UtilitiesAccount account, OnAddUtilitiesAccountCallback callback);

    /**
     * The overload is chosen from the callback's static type. A bare null argument would be
     * ambiguous and fails to compile.
     */
    void addUtilitiesAccount(UtilitiesAccount utilitiesAccount, OnAddAndGetUtilitiesAccountCallback callback);

    void getAllUtilitiesAccounts(OnGetAllUtilitiesAccountCallback callback);
}
