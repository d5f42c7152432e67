/*
 * Applies a referral code entered by the user and reports the outcome through the view.
 * subscribeCallbacks creates the callback that confirmReferralCode hands to the repository, and
 * unSubscribeCallbacks clears it again. A confirm made outside that window therefore passes null.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;

import net.garlanex.android.R;
import net.garlanex.android.presenters.IPromotionAndReferralPresenter;
import net.garlanex.android.repository.IReferralCodeRepository;
import net.garlanex.android.repository.RepositoryFactory;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IPromotionReferralsView;

public class PromotionAndReferralPresenter implements IPromotionAndReferralPresenter{

	private Context context;
	private IPromotionReferralsView view;
	private IReferralCodeRepository referralCodeRepository;
	private IReferralCodeRepository.OnConfirmReferralCodeCallback confirmReferralCodeCallback;

	public PromotionAndReferralPresenter(Context context, IPromotionReferralsView view){
		this.referralCodeRepository = RepositoryFactory.getInstance().getReferralCodeRepository();
		this.view = view;
		this.context = context;
	}

	@Override
	public void confirmReferralCode(String referralCode) {
		// When offline, no progress dialog is shown and nothing is sent.
		if(InternetConnectionService.isInternetConnectionAvailable()){
			view.showProgressDialog(context.getString(R.string.applying_a_referral_code));
			referralCodeRepository.confirmReferralCode(referralCode, confirmReferralCodeCallback);
		}
	}

	@Override
	public void subscribeCallbacks() {
		// Both outcomes show a toast and then close the progress dialog opened in
		// confirmReferralCode.
		confirmReferralCodeCallback = new IReferralCodeRepository.OnConfirmReferralCodeCallback() {
			@Override
			public void onSuccess() {
				view.showToast(context.getString(R.string.code_just_accepted));
				view.hideProgressDialog();
			}

			@Override
			public void onError(String error) {
				view.showToast(error);
				view.hideProgressDialog();
			}
		};
	}

	@Override
	public void unSubscribeCallbacks() {
		confirmReferralCodeCallback = null;
	}
}
