/*
 * Fetches the user's referral code and confirms an entered one through ReferralCodeToolkit.
 * Confirmation sends the code in a map under "referralCode", and the toolkit reports on the given
 * callback.
 */
package net.garlanex.android.repository.impl;

import java.util.HashMap;

import net.garlanex.android.parse.toolkit.IReferralCodeToolkit;
import net.garlanex.android.parse.toolkit.impl.ReferralCodeToolkit;
import net.garlanex.android.repository.IReferralCodeRepository;

public class ReferralCodeRepository implements IReferralCodeRepository {

    private IReferralCodeToolkit codeToolkit;

    public ReferralCodeRepository() {
        codeToolkit = new ReferralCodeToolkit();
    }

    @Override
    public void getReferralCode(OnGetReferralCodeCallback callback) {
        codeToolkit.getReferralCode(callback);
    }

    @Override
    public void confirmReferralCode(String code, final OnConfirmReferralCodeCallback callback) {

        // The entered code is passed as is, without trimming or a null check, so an empty or null
        // code still reaches the toolkit.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("referralCode",code);

        codeToolkit.confirmReferralCode(parameters,callback);
    }
}
