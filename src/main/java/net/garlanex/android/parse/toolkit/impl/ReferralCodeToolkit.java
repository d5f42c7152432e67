package net.garlanex.android.parse.toolkit.impl;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

import net.garlanex.android.parse.tables.ParseMethods;
import net.garlanex.android.parse.toolkit.IReferralCodeToolkit;
import net.garlanex.android.repository.IReferralCodeRepository;

/**
 * Gets and confirms referral codes through cloud functions. A null callback drops the result.
 */
public class ReferralCodeToolkit implements IReferralCodeToolkit {

	@Override
	public void getReferralCode(final IReferralCodeRepository.OnGetReferralCodeCallback callback) {
		// The function creates the current user's code when it has none and returns the code.
		ParseCloud.callFunctionInBackground(ParseMethods.ReferralCode.CREATE_REFERRAL_CODE_IF_DOESNT_EXIST, new HashMap<String, Object>(), new FunctionCallback<String>() {
			@Override
			public void done(String referralCode, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess(referralCode);
					} else {
						callback.onError(e.getMessage());
					}
				}
			}
		});
	}

	@Override
	public void confirmReferralCode(HashMap<String, Object> params, final IReferralCodeRepository.OnConfirmReferralCodeCallback callback) {
		ParseCloud.callFunctionInBackground(ParseMethods.ReferralCode.SET_REFERRER, params, new FunctionCallback<Object>() {
			@Override
			public void done(Object o, ParseException e) {
				if (callback != null) {
					if (e == null) {
						callback.onSuccess();
					} else {
						callback.onError(e.getMessage());
					}
				}
			}
		});
	}
}
