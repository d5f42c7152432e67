/*
 * Reads and adds utilities accounts by delegating to a single UtilitiesAccountToolkit built in the
 * constructor. The two addUtilitiesAccount overloads build the same record and differ only in the
 * callback type passed on, which decides how the toolkit reports the result. The record links to a
 * MangoBank row through a Parse pointer map and carries the account's reference number as
 * BankWireRef.
 */
package net.garlanex.android.repository.impl;

import java.util.HashMap;

import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.parse.toolkit.IUtilitiesAccountToolkit;
import net.garlanex.android.parse.toolkit.impl.UtilitiesAccountToolkit;
import net.garlanex.android.repository.IUtilitiesAccountsRepository;

/**
 * Repository(In MVP implemented as model) that provides interface for model
 */

public class UtilitiesAccountsRepository implements IUtilitiesAccountsRepository {
    private IUtilitiesAccountToolkit accountToolkit;


    public UtilitiesAccountsRepository() {
        accountToolkit = new UtilitiesAccountToolkit();
    }


    @Override
    public void getAllUtilitiesAccounts(OnGetAllUtilitiesAccountCallback callback) {
        accountToolkit.getAllUtilitiesAccount(callback);
    }


    @Override
    public void addUtilitiesAccount(UtilitiesAccount account, OnAddUtilitiesAccountCallback callback) {
        // The nested map follows Parse's pointer form (__type, className, objectId), so the
        // MangoBank field stores a reference to an existing row rather than a copy. The account's
        // own objectId is used as that row's id.
        HashMap<String, Object> mangoBankObject = new HashMap<>();
        HashMap<String, Object> utilitiesAccount = new HashMap<>();

        mangoBankObject.put("__type", "Pointer");
        mangoBankObject.put("className", "MangoBank");
        mangoBankObject.put("objectId", account.getObjectId());

        utilitiesAccount.put("MangoBank", mangoBankObject);
        // The reference number is stored under the Parse column name BankWireRef, not under its
        // model name.
        utilitiesAccount.put("BankWireRef", account.getRefNumber());

        accountToolkit.addUtilitiesAccount(utilitiesAccount, callback);
    }


    @Override
    public void addUtilitiesAccount(UtilitiesAccount account, OnAddAndGetUtilitiesAccountCallback callback) {
        HashMap<String, Object> mangoBankObject = new HashMap<>();
        HashMap<String, Object> utilitiesAccount = new HashMap<>();

        mangoBankObject.put("__type", "Pointer");
        mangoBankObject.put("className", "MangoBank");
        mangoBankObject.put("objectId", account.getObjectId());

        utilitiesAccount.put("MangoBank", mangoBankObject);
        utilitiesAccount.put("BankWireRef", account.getRefNumber());

        accountToolkit.addUtilitiesAccount(utilitiesAccount, callback);
    }
}
