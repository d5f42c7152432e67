/*
 * Builds UtilitiesAccount objects from server maps and picks the rent account from a list. An
 * account counts as rent when its map has a "house" entry. A missing "BankWireRef" becomes "", so
 * getRentAccountFromList can call isEmpty without a null check. It returns the first account that
 * is rent and has a reference, or null if none matches.
 */
package net.garlanex.android.parse.parsers.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.garlanex.android.model.UtilitiesAccount;
import net.garlanex.android.parse.parsers.IUtilitiesAccountParser;

public class UtilitiesAccountParser implements IUtilitiesAccountParser {

    @Override
    public List<UtilitiesAccount> fromListParseObjects(List<HashMap<String, Object>> utilitiesAccounts) {
        List<UtilitiesAccount> accounts = new ArrayList<>();
        for (HashMap<String, Object>map : utilitiesAccounts) {
            accounts.add(fromParseObject(map));
        }

        return accounts;
    }

    @Override
    public UtilitiesAccount fromParseObject(HashMap<String, Object> map) {
        UtilitiesAccount account = new UtilitiesAccount();
        account.setObjectId((String) map.get("objectId"));
        account.setOwnerName((String) map.get("OwnerName"));
        account.setOwnerAddress((String) map.get("OwnerAddress"));
        account.setAccountNumber((String) map.get("AccountNumber"));
        account.setSortCode((String) map.get("SortCode"));
        // Any non-null "house" value marks the account as rent; otherwise the flag keeps
        // UtilitiesAccount's default.
        if(map.get("house") != null){
            account.setIsRentAccount(true);
        }

        if(map.get("BankWireRef") != null){
            account.setRefNumber((String) map.get("BankWireRef"));
        }else {
            account.setRefNumber("");
        }
        return account;
    }

    public UtilitiesAccount getRentAccountFromList(List<HashMap<String, Object>> utilitiesAccounts){
        UtilitiesAccount rentAccountResult = null;
        List<UtilitiesAccount> accounts = fromListParseObjects(utilitiesAccounts);
        for (UtilitiesAccount account : accounts){
            // The first match wins. In a list of [rent with ref "", rent with ref "R1"], the
            // second account is returned.
            if(!account.getRefNumber().isEmpty() && account.isRentAccount()){
                rentAccountResult = account;
                break;
            }
        }
        return rentAccountResult;
    }
}
