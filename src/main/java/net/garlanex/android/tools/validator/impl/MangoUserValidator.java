/*
 * Static checks on the current user's Mango data, each handed straight to the user repository.
 */
package net.garlanex.android.tools.validator.impl;

import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.validator.BaseValidator;

public class MangoUserValidator extends BaseValidator {

    /**
     * One UserRepository is created when the class loads and is shared by both static methods.
     */
    private static IUserRepository userRepository = new UserRepository();

    public static boolean isFullUserInfo() {
        return userRepository.isFullMangoUserInfo();
    }

    public static boolean isUserHasMangoAccount() {
        return userRepository.isUserHasMangoUser();
    }
}
