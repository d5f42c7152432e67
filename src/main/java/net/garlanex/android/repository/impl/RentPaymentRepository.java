/*
 * Manages the rent bank account: RentPaymentToolkit does creation, deletion and fetching. Creation
 * sends the owner name, address, account number, sort code and bank wire reference with Type "GB".
 * A RentAccountCache sits in front of reads, so getRentAccount answers from the cache when it
 * holds an account and asks the toolkit only otherwise. In this class neither create nor delete
 * touches the cache; callers fill and clear it through putRentAccountToCache and
 * clearRentAccountCache.
 */
package net.garlanex.android.repository.impl;

import java.util.HashMap;

import net.garlanex.android.app.Garlanex;
import net.garlanex.android.cache.provider.impl.RentAccountCache;
import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.parse.toolkit.IRentPaymentToolkit;
import net.garlanex.android.parse.toolkit.impl.RentPaymentToolkit;
import net.garlanex.android.repository.IRentPaymentRepository;

public class RentPaymentRepository implements IRentPaymentRepository {

    IRentPaymentToolkit rentPaymentToolkit;
    RentAccountCache cache;

    public RentPaymentRepository() {
        rentPaymentToolkit = new RentPaymentToolkit();
        cache = new RentAccountCache(Garlanex.getInstance());
    }

    @Override
    public void createRentAccount(UtilitiesAccount utilitiesAccount, OnRentAccountCreatedCallback accountCreatedCallback) {

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("OwnerName",utilitiesAccount.getOwnerName());
        parameters.put("OwnerAddress",utilitiesAccount.getOwnerAddress());
        parameters.put("AccountNumber",utilitiesAccount.getAccountNumber());
        parameters.put("SortCode",utilitiesAccount.getSortCode());
        // The model's refNumber is sent under "BankWireRef", the same key the bill repository
        // writes on bills.
        parameters.put("BankWireRef",utilitiesAccount.getRefNumber());
        parameters.put("Type","GB");

        rentPaymentToolkit.createRentAccount(parameters,accountCreatedCallback);

    }

    @Override
    public void deleteRentAccount(OnRentAccountDeletedCallback accountDeletedCallback) {
        rentPaymentToolkit.deleteRentAccount(accountDeletedCallback);
    }

    @Override
    public void getRentAccount(final OnGetRentAccountCallback getRentAccountCallback) {

        // A cached account reaches the callback synchronously, before this method returns.
        // Otherwise the callback is handed to the toolkit and fires whenever the fetch completes.
        if(cache.isCached()) {
            getRentAccountCallback.onSuccess(cache.get());
        }
        else {
            rentPaymentToolkit.getRentAccount(getRentAccountCallback);
        }
    }

    @Override
    public UtilitiesAccount getRentAccountFromCache() {
        // Returns whatever the cache holds, with no fetch when it is empty.
        return cache.get();
    }

    @Override
    public void putRentAccountToCache(UtilitiesAccount utilitiesAccount) {
        cache.put(utilitiesAccount);
    }

    @Override
    public void clearRentAccountCache() {
        cache.clear();
    }
}
