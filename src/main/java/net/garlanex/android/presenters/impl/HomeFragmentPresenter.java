/*
 * Drives the home screen's house-mate list and keeps the device geofence in step with the house's
 * coordinates. The constructor reads the house from the local cache and binds an empty adapter to
 * the view's list. loadHouseMates and refreshHouseMates then query the house's members through
 * HouseToolkit and replace the adapter's contents when a Handler message arrives with what == 1.
 * updateGeofenceIfRequired fetches the house again and, when its latitude or longitude differs
 * from the held copy, clears the user's geofence data and adds a new geofence. houseParseObject
 * and house are shared across these calls, and updateGeofenceIfRequired replaces house after each
 * successful fetch.
 */
package net.garlanex.android.presenters.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.model.House;
import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.GeofenceToolkit;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.parse.toolkit.impl.UserToolkit;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.adapters.HouseMateListAdapter;
import net.garlanex.android.views.fragments.IHomeFragmentView;

public class HomeFragmentPresenter {

    private IHomeFragmentView view;
    private Activity activity;
    private Context context;

    /**
     * Starts empty and is attached to the view's list before any query runs, so the list is bound
     * even when every later load is skipped offline.
     */
    private HouseMateListAdapter adapter;
    private HouseToolkit houseToolkit;
    private ParseObject houseParseObject;

    /**
     * Copy of the house without its members, used only as the reference point for the coordinate
     * comparison in updateGeofenceIfRequired.
     */
    private House house;

    public HomeFragmentPresenter(IHomeFragmentView view, Activity activity, Context context) {
        this.view = view;
        this.activity = activity;
        this.context = context;

        adapter = new HouseMateListAdapter(new ArrayList<HouseMate>(), context);
        this.view.getHouseMateList().setAdapter(adapter);

        houseToolkit = new HouseToolkit();
        try {
            // CACHE_ONLY reads the house without a network round trip. If this throws, house
            // stays null until updateGeofenceIfRequired fetches it, and the house-mate queries
            // use the user's house pointer.
            houseParseObject = houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ONLY);
            house = House.fromParseObjectNoHouseMates(houseParseObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            houseParseObject = ParseUser.getCurrentUser().getParseObject("house");
        }
    }

    /**
     * Shows the progress indicator, then fills the list from the network or, per
     * NETWORK_ELSE_CACHE, from cache. Offline, nothing is shown or loaded. The Handler hides
     * progress for every message, but only what == 1 carries a List<ParseUser> in obj to convert
     * into HouseMate entries.
     */
    public void loadHouseMates() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            try {
                view.showProgress();
                houseToolkit.getHouseMatesAsync(this.houseParseObject, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, new Handler() {

                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            List<HouseMate> houseMates = new ArrayList<>();
                            for (ParseUser houseMateParseObject : (List<ParseUser>) msg.obj) {
                                houseMates.add(HouseMate.fromParseUser(houseMateParseObject));
                            }

                            // notifyDataSetChanged must follow setHouseMates, otherwise the list
                            // keeps drawing the old rows.
                            adapter.setHouseMates(houseMates);
                            adapter.notifyDataSetChanged();
                        }
                        view.hideProgress();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs the same member query as loadHouseMates but is tied to the swipe-to-refresh control
     * instead of the progress indicator. Offline, the spinner is stopped at once so it does not
     * keep spinning. The local houseToolkit shadows the field of the same name.
     */
    public void refreshHouseMates() {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            try {
                final HouseToolkit houseToolkit = new HouseToolkit();
                final UserToolkit userToolkit = new UserToolkit();
                houseToolkit.getHouseMatesAsync(this.houseParseObject, ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, new Handler() {

                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            List<HouseMate> houseMates = new ArrayList<>();
                            for (ParseUser houseMateParseObject : (List<ParseUser>) msg.obj) {
                                // Each member's cached profile picture is deleted before the
                                // HouseMate is built, so a refresh discards the stored picture for
                                // every returned member.
                                userToolkit.deleteCachedProfilePicture(houseMateParseObject, context);
                                houseMates.add(HouseMate.fromParseUser(houseMateParseObject));
                            }

                            adapter.setHouseMates(houseMates);
                            adapter.notifyDataSetChanged();
                        }
                        // Stops the refresh spinner whatever the result.
                        view.getSwipeView().setRefreshing(false);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            view.getSwipeView().setRefreshing(false);
        }
    }

    /**
     * Nothing happens offline. Example: held house at latitude 51.5, longitude -0.1 and fetched
     * house at 51.5, -0.2. The longitude differs, so the user is fetched, geofence data is cleared
     * and a geofence ADD is started. If the constructor's cache read failed, house is null and the
     * first fetch is only stored.
     */
    public void updateGeofenceIfRequired() throws Exception {
        if (InternetConnectionService.isInternetConnectionAvailable()) {
            houseToolkit.getHouseAsync(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, new Handler() {

                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        House house = House.fromParseObjectNoHouseMates((ParseObject) msg.obj);
                        // A difference in either coordinate is enough; each is compared by exact
                        // equality of the stored values. With no held house there is nothing to
                        // compare.
                        if (HomeFragmentPresenter.this.house != null && (!house.getLatitude().equals(HomeFragmentPresenter.this.house.getLatitude()) || !house.getLongitude().equals(HomeFragmentPresenter.this.house.getLongitude()))) {
                            try {
                                // The current user is fetched from the server before
                                // clearGeofenceData so the clear acts on its latest copy; a null
                                // result skips the whole reset.
                                ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (parseObject != null) {
                                            final ParseUser user = (ParseUser) parseObject;
                                            try {
                                                UserToolkit userToolkit = new UserToolkit();
                                                // Clearing runs before the GeofenceToolkit ADD
                                                // command is started; a failure in either is caught
                                                // and only printed.
                                                userToolkit.clearGeofenceData(user, null);

                                                GeofenceToolkit geofenceToolkit = new GeofenceToolkit(
                                                        GeofenceToolkit.GeofenceCommand.ADD,
                                                        HomeFragmentPresenter.this.context,
                                                        HomeFragmentPresenter.this.activity);
                                                geofenceToolkit.handleOnStart();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Stored whether or not the coordinates changed, so the next call compares
                        // against this fetch rather than the constructor's cached copy.
                        HomeFragmentPresenter.this.house = house;
                    }
                }
            });
        }
    }

    /**
     * Only opens the house creation options; all choices are handled by the view.
     */
    public void addButtonClick() {
        view.showHouseCreateOptionsDialog();
    }
}
