package net.garlanex.android.house;

import android.app.Activity;
import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.location.GeofencingApi;
import com.parse.ParseObject;
import com.parse.ParseUser;

import net.garlanex.android.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** The house family's setup: the app as installed, a geocoder that knows one post code, houses and housemates. */
@Config(shadows = HouseTest.Geocoding.class)
public abstract class HouseTest extends AppTest {
    static final String POST_CODE = "SW1A 1AA";
    static final double LAT = 51.5010, LNG = -0.1416;

    /** The device's geocoding service: Robolectric's finds nothing; this one knows POST_CODE. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return POST_CODE.equals(name) ? address(LAT, LNG) : new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            float[] metres = new float[1];
            Location.distanceBetween(latitude, longitude, LAT, LNG, metres);
            return metres[0] < 1000 ? address(latitude, longitude) : new ArrayList<>();
        }

        private static List<Address> address(double latitude, double longitude) {
            Address address = new Address(Locale.UK);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setPostalCode(POST_CODE);
            List<Address> list = new ArrayList<>();
            list.add(address);
            return list;
        }
    }

    @Before
    public void noGeofences() {
        GeofencingApi.GEOFENCES.clear();
    }

    /** The user as the server holds it. */
    static JSONObject stored(ParseUser user) throws Exception {
        return rest("GET", "/users/" + user.getObjectId(), null);
    }

    /** A house at POST_CODE, as creating it in the app stores it. */
    static ParseObject house() throws Exception {
        ParseObject house = new ParseObject("HouseName");
        house.put("name", unique("House "));
        house.put("postCode", POST_CODE);
        house.put("latitude", LAT);
        house.put("longitude", LNG);
        house.save();
        return house;
    }

    /** Signs a new user up into the house; the last one made stays logged in. */
    static ParseUser member(String name, ParseObject house) throws Exception {
        ParseUser user = signUp(name);
        user.put("house", house);
        user.save();
        return user;
    }

    /** A device of the user's, registered for push as the app registers one. */
    static void device(ParseUser user) throws Exception {
        rest("POST", "/installations", "{\"deviceType\":\"android\",\"installationId\":\"" + UUID.randomUUID()
                + "\",\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}}");
    }

    /** The pushes sent to the user's devices (their payloads). */
    static List<JSONObject> pushesTo(ParseUser user) throws Exception {
        String where = URLEncoder.encode("{\"query\":{\"$regex\":\"" + user.getObjectId() + "\"}}", "UTF-8");
        JSONArray rows = rest("GET", "/classes/_PushStatus?where=" + where, null).getJSONArray("results");
        List<JSONObject> payloads = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) payloads.add(new JSONObject(rows.getJSONObject(i).getString("payload")));
        return payloads;
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
