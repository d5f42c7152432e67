/*
 * Manages one rent account, held as a UtilitiesAccount. The get, create and delete calls report
 * through callbacks, while the cache calls are synchronous. UtilitiesAccountPresenter writes into
 * this cache and reads it back right away.
 */
package net.garlanex.android.repository;

import net.garlanex.android.model.UtilitiesAccount;

public interface IRentPaymentRepository {

    interface OnRentAccountCreatedCallback {
        void onSuccess();
        void onError(String errorMessage);
    }

    interface OnRentAccountDeletedCallback {
        void onSuccess();
        void onError(String errorMessage);
    }

    interface OnGetRentAccountCallback {
        void onSuccess(UtilitiesAccount utilitiesAccount);
        void onError(String errorMessage);
    }

    UtilitiesAccount getRentAccountFromCache();

    void getRentAccount(OnGetRentAccountCallback callback);

    void createRentAccount(UtilitiesAccount utilitiesAccount, OnRentAccountCreatedCallback callback);

    /**
     * No account is passed, so the call works without being given a specific account.
     */
    void deleteRentAccount(OnRentAccountDeletedCallback callback);

    void putRentAccountToCache(UtilitiesAccount utilitiesAccount);

    /**
     * Clears the rent-account cache with no callback or return value.
     */
    void clearRentAccountCache();
}
