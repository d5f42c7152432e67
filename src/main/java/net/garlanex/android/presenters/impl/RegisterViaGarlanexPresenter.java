/*
 * Validates sign-up fields and sends them to the user repository for registration, driving the
 * view's progress indicator and enabled state. register sends only when a connection is available
 * and the map passes isUserInfoValid. It then shows progress and disables input. The callback
 * built in subscribeCallbacks re-enables input on error or moves on to the next screen on success.
 */
package net.garlanex.android.presenters.impl;

import android.text.TextUtils;

import java.util.HashMap;

import net.garlanex.android.fabric.answers.AnswersTool;
import net.garlanex.android.presenters.IRegisterViaGarlanexPresenter;
import net.garlanex.android.repository.IUserRepository;
import net.garlanex.android.repository.impl.UserRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.fragments.IRegisterViaGarlanexFragmentView;

public class RegisterViaGarlanexPresenter implements IRegisterViaGarlanexPresenter {

	private IRegisterViaGarlanexFragmentView view;
	private IUserRepository userRepository;
	private IUserRepository.RegisterUserCallback registerUserCallback;

	public RegisterViaGarlanexPresenter(IRegisterViaGarlanexFragmentView view) {
		this.userRepository = new UserRepository();
		this.view = view;
	}

	@Override
	public void register(HashMap<String, String> userInfo) {
		// The callback field is read here, so subscribeCallbacks must run first or null is passed.
		if (InternetConnectionService.isInternetConnectionAvailable() && isUserInfoValid(userInfo)) {
			userRepository.register(userInfo, registerUserCallback);
			view.showProgress();
			view.setComponentsEnabled(false);
		}
	}

	@Override
	public boolean isUserInfoValid(HashMap<String, String> userInfo) {
		boolean valid = true;
		boolean username = !TextUtils.isEmpty(userInfo.get("username"));
		boolean email = !TextUtils.isEmpty(userInfo.get("email"));
		boolean password = !TextUtils.isEmpty(userInfo.get("password"));
		boolean passwordConfirmation = !TextUtils
				.isEmpty(userInfo.get("password_confirmation"));
		boolean confirmPassword = false;

		String pass = userInfo.get("password");
		String passConf = userInfo.get("password_confirmation");

		if (password && passwordConfirmation) {
			confirmPassword = pass.equals(passConf);
		}

		if (!username || !email || !confirmPassword) {
			valid = false;
		}
		return valid;
	}

	@Override
	public void subscribeCallbacks() {
		// On error the inputs are re-enabled so the user can retry; on success they stay disabled
		// because the view moves on.
		registerUserCallback = new IUserRepository.RegisterUserCallback() {
			@Override
			public void onSuccess() {
				view.hideProgress();
				view.showJoinOrCreateActivity();
				AnswersTool.registerSignUp();
			}

			@Override
			public void onError(String message) {
				view.hideProgress();
				view.setComponentsEnabled(true);
				view.showMessage(message);
			}
		};
	}

	@Override
	public void unSubscribeCallbacks() {
		registerUserCallback = null;
	}
}
