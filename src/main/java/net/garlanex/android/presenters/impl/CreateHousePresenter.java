/*
 * Starts creating a house and joining the current user to it through the house repository, and
 * turns the result into view changes. subscribeCallbacks must run before createHouse, because
 * createHouse passes whatever the callback field holds at that moment; unSubscribeCallbacks clears
 * the field again. While the request runs, the view shows progress with its inputs disabled. On
 * error the callback undoes both, and on success it moves to the home screen.
 */
package net.garlanex.android.presenters.impl;

import java.util.HashMap;

import net.garlanex.android.presenters.ICreateHousePresenter;
import net.garlanex.android.repository.IHouseRepository;
import net.garlanex.android.repository.impl.HouseRepository;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.fragments.ICreateHouseView;

public class CreateHousePresenter implements ICreateHousePresenter {

    private static String POST_CODE_REGEX = "(GIR 0AA)|((([A-Z&&[^QVX]][0-9][0-9]?)|(([A-Z&&[^QVX]][A-Z&&[^IJZ]][0-9][0-9]?)|(([A-Z&&[^QVX]][0-9][A-HJKSTUW])|([A-Z&&[^QVX]][A-Z&&[^IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z&&[^CIKMOV]]{2})";

    private IHouseRepository.OnCreateAndJoinToHouseCallback createAndJoinToHouseCallback = null;
    private IHouseRepository houseRepository = new HouseRepository();
    private ICreateHouseView view;

    public CreateHousePresenter(ICreateHouseView view) {
        this.view = view;
    }

    @Override
    public void createHouse(HashMap<String, String> houseInfo) {
        String houseName = houseInfo.get("name");
        String postCode = houseInfo.get("postCode");
        // When offline, or when the name or post code is empty, nothing happens and the view is
        // left as it is.
        if (InternetConnectionService.isInternetConnectionAvailable() && !houseName.isEmpty()
                && !postCode.isEmpty()) {
            houseRepository.createAndJoinToHouse(houseName, postCode, createAndJoinToHouseCallback);
            view.showProgress();
            view.setComponentsEnabled(false);
        }
    }

    @Override
    public boolean isPostCodeValid(String postCode) {
        return postCode.matches(POST_CODE_REGEX);
    }

    @Override
    public void subscribeCallbacks() {
        createAndJoinToHouseCallback = new IHouseRepository.OnCreateAndJoinToHouseCallback() {
            @Override
            public void onSuccess() {
                view.hideProgress();
                view.showHomeActivity();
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
        createAndJoinToHouseCallback = null;
    }
}
