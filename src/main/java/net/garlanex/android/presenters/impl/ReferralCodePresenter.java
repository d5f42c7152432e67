/*
 * Fetches the user's referral code from the repository and shows it, or shows the error as a
 * toast. The callback exists only between subscribeCallbacks and unSubscribeCallbacks.
 * getReferralCode passes whatever the field holds at call time, which is null outside that window.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import net.garlanex.android.presenters.IReferralCodePresenter;
import net.garlanex.android.repository.IReferralCodeRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IReferralView;

public class ReferralCodePresenter implements IReferralCodePresenter{

	private Context context;
	private IReferralCodeRepository referralCodeRepository;
	private IReferralCodeRepository.OnGetReferralCodeCallback getReferralCodeCallback;
	private IReferralView view;

	public ReferralCodePresenter(Context context, IReferralView view) {
		this.referralCodeRepository = RepositoryFactory.getInstance().getReferralCodeRepository();
		this.context = context;
		this.view = view;
	}

	@Override
	public void getReferralCode() {
		// When offline the request is skipped, and the view gets no answer.
		if(InternetConnectionService.isInternetConnectionAvailable()){
			referralCodeRepository.getReferralCode(getReferralCodeCallback);
		}
	}

	@Override
	public void subscribeCallbacks() {

		getReferralCodeCallback = new IReferralCodeRepository.OnGetReferralCodeCallback() {
			@Override
			public void onSuccess(String referralCode) {
				view.showReferralCode(referralCode);
			}

			@Override
			public void onError(String error) {
				view.showToast(error);
			}
		};

	}

	@Override
	public void unSubscribeCallbacks() {
		getReferralCodeCallback = null;
	}
}
