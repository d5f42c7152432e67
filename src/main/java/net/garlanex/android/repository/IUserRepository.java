/*
 * Declares user operations built on Parse SDK types: login and registration from a details map,
 * updates and creating the linked Mango user. Boolean checks and user getters return
 * synchronously. The other operations report through callback interfaces.
 */
package net.garlanex.android.repository;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;

public interface IUserRepository {

    interface OnGetUserCallback {
        void onSuccess(ParseUser user);
        void onError(String error);
    }

    interface RegisterUserCallback {
        void onSuccess();
        void onError(String error);
    }

    interface LoginUserCallback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * Success hands back a confirmation message.
     */
    interface MangoUserCallback {
        void onSuccess(String message);
        void onError(String errorMessage);
    }

    /**
     * This general-purpose callback is what updateUser reports through.
     */
    interface Callback {
        void onSuccess();
        void onError(String errorMessage);
    }

    /**
     * This is a synchronous check with no callback.
     */
    boolean isFullMangoUserInfo();

    boolean isUserHasMangoUser();

    /**
     * Returns the user directly. getUser(OnGetUserCallback) delivers it through a callback
     * instead.
     */
    ParseUser getUser();

    ParseUser getUserByObjectId(String objectId);

    void getUser(OnGetUserCallback callback);

    /**
     * Delivers through the same callback type as getUser(OnGetUserCallback).
     */
    void getUserInBackground(final OnGetUserCallback callback);

    /**
     * The account details arrive as a String-to-String map. The keys it needs are not declared
     * here.
     */
    void login(HashMap<String, String> userAccountDetails, LoginUserCallback callback);

    void register(HashMap<String, String> userAccountDetails, final RegisterUserCallback callback);

    void updateUser(ParseObject parseObject, Callback callback);

    /**
     * Success reports through MangoUserCallback with a confirmation message.
     */
    void createMangoUser(ParseObject user, MangoUserCallback callback);
}
