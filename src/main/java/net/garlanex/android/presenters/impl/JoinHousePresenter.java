/*
 * Sends a request to join an existing house by name and postcode, and reflects its progress on the
 * join screen. subscribeCallbacks must run before joinHouse, because joinHouse passes whatever
 * callback is stored at that moment, which may be null. The callback then either moves on to the
 * home screen or shows the error and enables the form again.
 */
package net.garlanex.android.presenters.impl;

import java.util.HashMap;

import net.garlanex.android.presenters.IJoinHousePresenter;
import net.garlanex.android.repository.IHouseRepository;
import net.garlanex.android.repository.impl.HouseRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.fragments.IJoinHouseView;

public class JoinHousePresenter implements IJoinHousePresenter
{
    //region Final and Static Fields
    private static String POST_CODE_REGEX =
            "(GIR 0AA)|((([A-Z&&[^QVX]][0-9][0-9]?)|(([A-Z&&[^QVX]][A-Z&&[^IJZ]][0-9][0-9]?)|(([A-Z&&[^QVX]][0-9][A-HJKSTUW])|([A-Z&&[^QVX]][A-Z&&[^IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z&&[^CIKMOV]]{2})";
    //endregion

    //region Fields
    private IJoinHouseView view;
    private IHouseRepository houseRepository = new HouseRepository();
    private IHouseRepository.OnJoinHouseCallback onJoinHouseCallback;
    //endregion

    //region Constructors
    public JoinHousePresenter(IJoinHouseView view) {
        this.view = view;
    }
    //endregion

    //region Override Methods
    @Override
    public void joinHouse(HashMap<String, String> houseInfo) {
        String houseName = houseInfo.get("name");
        String postCode = houseInfo.get("postCode");

        // Offline or with a blank field, nothing happens and no message is shown. A missing key
        // returns null, and isEmpty on it throws. joinHouse does not call isPostCodeValid; the
        // caller checks the postcode.
        if (InternetConnectionService.isInternetConnectionAvailable()
                && !houseName.isEmpty() && !postCode.isEmpty()) {
            this.houseRepository.joinHouse(houseName, postCode, this.onJoinHouseCallback);
            this.view.showProgress();
            this.view.setComponentsEnabled(false);
        }
    }

    @Override
    public boolean isPostCodeValid(String postCode) {
        return postCode.matches(POST_CODE_REGEX);
    }

    @Override
    public void subscribeCallbacks() {
        this.onJoinHouseCallback = new IHouseRepository.OnJoinHouseCallback() {
            @Override
            public void onSuccess() {
                view.hideProgress();
                // The form stays disabled on success because the home screen replaces it.
                view.setComponentsEnabled(false);
                view.showHomeActivity();
            }

            @Override
            public void onError(String message) {
                view.showMessage(message);
                view.hideProgress();
                view.setComponentsEnabled(true);
            }
        };
    }

    @Override
    public void unSubscribeCallbacks() {
        this.onJoinHouseCallback = null;
    }
    //endregion
}
