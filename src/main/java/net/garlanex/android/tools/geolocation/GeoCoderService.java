/*
 * Wraps Android's Geocoder to turn coordinates into a postcode and a postcode into coordinates,
 * asking for at most one match each time. Lookup failures are printed and replaced by a fallback:
 * an empty string for the postcode, or the point (0, 0) for coordinates. A fixed point for central
 * London is also provided.
 */
package net.garlanex.android.tools.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoderService {

    public static String getPostCodeByCoordinates(Context context, LatLng coords){

        // Stays empty when the geocoder throws or finds nothing. When the best match has no postal
        // code, the result is null instead.
        String postCode = "";

        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());

        List<Address> addresses = null;

        if(geoCoder != null){

            try {
                // MAX_RESULTS is 1, so only the geocoder's first match is ever used.
                addresses = geoCoder.getFromLocation(coords.latitude, coords.longitude, MAX_RESULTS);

            } catch (IOException e) {

                e.printStackTrace();
            }

            if(addresses != null && !addresses.isEmpty())
                postCode = addresses.get(0).getPostalCode();

        }

        return postCode;

    }


    public static LatLng getCoordinatesByPostCode(Context context, String postCode){

        // Starts at (0, 0), so a failed or empty lookup returns that point rather than null.
        // Callers cannot tell it apart from a real match at (0, 0).
        LatLng coords = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);

        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());

        List<Address> addresses = null;

        if(geoCoder != null){

            try {
                // The postcode is passed as a free-text place name, so any string the geocoder
                // understands may match.
                addresses = geoCoder.getFromLocationName(postCode, MAX_RESULTS);

            } catch (IOException e) {

                e.printStackTrace();
            }

            if(addresses != null && !addresses.isEmpty()){

                Address address = addresses.get(0);
                Double latitude = address.getLatitude();
                Double longitude = address.getLongitude();
                coords = new LatLng(latitude, longitude);
            }
        }

        return coords;
    }

    public static LatLng getCoordinatesCenterOfLondon(){
        return new LatLng(DEFAULT_CENTER_OF_LONDON_LATITUDE, DEFAULT_CENTER_OF_LONDON_LONGITUDE);
    }


    /**
     * These static fields hold the lookup limit and the fallback coordinates; the int defaults
     * widen to double when a LatLng is built.
     */
    private static int MAX_RESULTS = 1;
    private static  int DEFAULT_LATITUDE = 0;
    private static int DEFAULT_LONGITUDE = 0;
    private static double DEFAULT_CENTER_OF_LONDON_LATITUDE = 51.514202;
    private static double DEFAULT_CENTER_OF_LONDON_LONGITUDE = -0.123478;

}
