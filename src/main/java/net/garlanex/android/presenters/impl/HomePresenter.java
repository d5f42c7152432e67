/*
 * Fills the home activity's title and navigation drawer from the current user and house, and
 * handles leaving the house and logging out. The title comes from a cache-first house read in the
 * constructor; if that read throws, the title is simply left unset.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.graphics.Bitmap;

import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import net.garlanex.android.cache.CacheManager;
import net.garlanex.android.fabric.answers.AnswersTool;
import net.garlanex.android.model.House;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.views.activities.IHomeView;

public class HomePresenter {

    private IHomeView view;
    private Activity activity;

    public HomePresenter(IHomeView view, Activity activity) {
        this.view = view;
        this.activity = activity;

        try {
            HouseToolkit houseToolkit = new HouseToolkit();
            ParseObject houseParseObject = houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
            House house = House.fromParseObjectNoHouseMates(houseParseObject);

            view.setTitle(house.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshDrawerContent() {
        ParseUser user = ParseUser.getCurrentUser();
        UserToolkit userToolkit = new UserToolkit();

        try {
            // Requests the picture at size 200; a failure leaves the avatar as it was and the name
            // and email are still filled.
            Bitmap avatar = userToolkit.getProfilePicture(ParseUser.getCurrentUser(), activity, 200);
            view.setAvatar(avatar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Falls back to the username when the user has no name field.
        if (user.get("name") != null) {
            view.setName(user.get("name").toString());
        } else {
            view.setName(user.get("username").toString());
        }

        view.setEmail(user.getEmail());
    }

    /**
     * The main activity is launched before this one closes.
     */
    public void postLeaveHouse() {
        view.launchMainActivity();
        view.close();
    }

    /**
     * The Facebook session, if any, is closed and its token cleared before the Parse logout. The
     * cache is trimmed before the login screen is launched, and the logout is recorded through
     * AnswersTool last.
     */
    public void logout() {
        if (ParseFacebookUtils.getSession() != null) {
            ParseFacebookUtils.getSession().closeAndClearTokenInformation();
        }
        ParseUser.logOut();
        CacheManager.trimCache(activity.getApplicationContext());
        view.launchLoginScreen();
        AnswersTool.registerLogOut();
    }
}
