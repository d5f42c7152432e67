/*
 * Logs a user in with a username and password through the user repository, and drives the login
 * screen's progress state. subscribeCallbacks must run before loginViaGarlanex, or the repository
 * receives a null callback. On success the callback opens the main screen and records a sign-in
 * event; on error it shows the message and enables the form again.
 */
package net.garlanex.android.presenters.impl;

import android.text.TextUtils;

import java.util.HashMap;

import net.garlanex.android.fabric.answers.AnswersTool;
import net.garlanex.android.presenters.ILoginViaGarlanexPresenter;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.fragments.ILoginViaGarlanexFragmentView;

public class LoginViaGarlanexPresenter implements ILoginViaGarlanexPresenter
{
    //region Fields
    private ILoginViaGarlanexFragmentView view;
    private IUserRepository userRepository = new UserRepository();
    private IUserRepository.LoginUserCallback loginUserCallback;
    //endregion

    //region Constructors
    public LoginViaGarlanexPresenter(ILoginViaGarlanexFragmentView view) {
        this.view = view;
    }
    //endregion

    //region Override Methods
    @Override
    public void loginViaGarlanex(HashMap<String, String> userInfo) {
        // If the device is offline or a field is blank, the call returns without any message.
        if (InternetConnectionService.isInternetConnectionAvailable() && this.isUserInfoValid(userInfo)) {
            this.userRepository.login(userInfo, this.loginUserCallback);
            this.view.showProgress();
            this.view.setComponentsEnabled(false);
        }
    }

    @Override
    public boolean isUserInfoValid(HashMap<String, String> userInfo) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key also counts as
        // invalid.
        return !TextUtils.isEmpty(userInfo.get("password")) && !TextUtils.isEmpty(userInfo.get("username"));
    }

    @Override
    public void subscribeCallbacks() {
        this.loginUserCallback = new IUserRepository.LoginUserCallback() {
            @Override
            public void onSuccess() {
                view.hideProgress();
                // The form is enabled again even on success, before the main screen opens.
                view.setComponentsEnabled(true);
                view.showMainActivity();
                AnswersTool.registerSignIn();
            }

            @Override
            public void onError(String message) {
                view.hideProgress();
                view.showMessage(message);
                view.setComponentsEnabled(true);
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        // Any later loginViaGarlanex call passes a null callback.
        this.loginUserCallback = null;
    }
    //endregion
}
