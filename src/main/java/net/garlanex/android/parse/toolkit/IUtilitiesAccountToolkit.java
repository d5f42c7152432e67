/*
 * Declares listing and adding utilities accounts through IUtilitiesAccountsRepository callbacks,
 * with parameters passed as a HashMap.
 */
package net.garlanex.android.parse.toolkit;

import java.util.HashMap;

import net.garlanex.android.repository.IUtilitiesAccountsRepository;

public interface IUtilitiesAccountToolkit {

    void getAllUtilitiesAccount(IUtilitiesAccountsRepository.OnGetAllUtilitiesAccountCallback callback);

    void addUtilitiesAccount(HashMap<String, Object> params, IUtilitiesAccountsRepository.OnAddUtilitiesAccountCallback callback);

    /**
     * This overload differs from the one above only in its callback type, so a call that passes a
     * bare null callback is ambiguous and does not compile; cast the null to pick one overload.
     */
    void addUtilitiesAccount(HashMap<String, Object> params, IUtilitiesAccountsRepository.OnAddAndGetUtilitiesAccountCallback callback);
}
