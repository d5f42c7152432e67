/*
 * Declares create, fetch and delete calls for a rent account with IRentPaymentRepository
 * callbacks; only creation takes parameters, as a HashMap, so get and delete name no account in
 * their arguments.
 */
package net.garlanex.android.parse.toolkit;

import java.util.HashMap;

import net.garlanex.android.repository.IRentPaymentRepository;

public interface IRentPaymentToolkit {

    void createRentAccount(HashMap<String, Object> params, IRentPaymentRepository.OnRentAccountCreatedCallback callback);

    void getRentAccount(IRentPaymentRepository.OnGetRentAccountCallback callback);

    void deleteRentAccount(IRentPaymentRepository.OnRentAccountDeletedCallback callback);
}
