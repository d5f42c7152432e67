/*
 * Declares fetching a referral code and confirming one from a parameter map, each reporting
 * through an IReferralCodeRepository callback; confirmReferralCode requires a HashMap, not just
 * any Map.
 */
package net.garlanex.android.parse.toolkit;

import java.util.HashMap;

import net.garlanex.android.repository.IReferralCodeRepository;

public interface IReferralCodeToolkit {

    void getReferralCode(IReferralCodeRepository.OnGetReferralCodeCallback callback);

    void confirmReferralCode(HashMap<String, Object> params, IReferralCodeRepository.OnConfirmReferralCodeCallback callback);
}
