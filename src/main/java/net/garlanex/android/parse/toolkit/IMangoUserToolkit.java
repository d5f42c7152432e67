/*
 * Declares two argument-free boolean checks and a create call that takes a string-keyed credential
 * map and reports through a callback.
 */
package net.garlanex.android.parse.toolkit;

import java.util.Map;

import net.garlanex.android.repository.IUserRepository;

public interface IMangoUserToolkit {

    boolean isUserHasMangoUser();

    void createMangoUser(Map<String, Object> userCredentials, IUserRepository.MangoUserCallback callback);

    boolean isFullMangoUserInfo();
}
