/*
 * Lets the user pick a postcode on a map. A typed postcode moves the map, map coordinates are
 * turned into a postcode, and the chosen postcode is handed back through the view. onResume builds
 * the location client, creates both callbacks and connects. A successful connection leads to
 * detectCurrentLocation, which asks for location updates when the GPS provider is on and otherwise
 * shows a dialog whose negative choice falls back to fixed coordinates from GeoCoderService.
 * onStop drops the callbacks and disconnects.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import net.garlanex.android.R;
import net.garlanex.android.presenters.IPostCodeGoogleMapPresenter;
import net.garlanex.android.tools.geolocation.GeoCoderService;
import net.garlanex.android.tools.geolocation.GoogleApi;
import net.garlanex.android.tools.net.InternetConnectionService;
import net.garlanex.android.views.activities.IPostCodeGoogleMapsView;

public class PostCodeGoogleMapPresenter implements IPostCodeGoogleMapPresenter {

    private Context context;
    private IPostCodeGoogleMapsView view;
    private GoogleApi.LocationCallback<Bundle> mConnectionCallback;
    private GoogleApi.LocationCallback<Address> mDetectLocationCallback;
    private GoogleApi mGoogleApi;

    public PostCodeGoogleMapPresenter(Context context, IPostCodeGoogleMapsView view) {
        this.context = context;
        this.view = view;
        mGoogleApi = new GoogleApi();
    }

    @Override
    public void findPostCodeOnGoogleMap(String postCode) {
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            // Geocoding goes through GeoCoderService with this context, and offline neither the
            // lookup nor the map move happens.
            LatLng latLng = GeoCoderService.getCoordinatesByPostCode(context, postCode);

            view.moveGoogleMapsToCoordinates(latLng);
        }
    }

    @Override
    public void findPostCodeByCoordinates(LatLng latLng) {
        if(InternetConnectionService.isInternetConnectionAvailable()) {
            String postCode = GeoCoderService.getPostCodeByCoordinates(context, latLng);
            view.setPostCode(postCode);
        }
    }

    @Override
    public void choosePostCode(String postCode) {
        // Nothing is checked here; the view gets the postcode exactly as passed.
        view.finishWithResultPostCode(postCode);
    }

    @Override
    public void onResume() {
        mGoogleApi.buildGoogleApiClient(context);
        // Both callbacks exist before connect, because a successful connection calls
        // detectCurrentLocation, which hands mDetectLocationCallback on.
        mConnectionCallback = new GoogleApi.LocationCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                detectCurrentLocation();
            }

            @Override
            public void onError(String errorMessage) {
                // Error toasts put the localized error string in front of the message.
                Toast.makeText(context, context.getString(R.string.error) + errorMessage, Toast.LENGTH_SHORT).show();
            }
        };

        mDetectLocationCallback = new GoogleApi.LocationCallback<Address>() {
            @Override
            public void onSuccess(Address data) {
                LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                // The postcode comes from reverse-geocoding the reported latitude and longitude,
                // not from the Address itself.
                String postCode =  GeoCoderService.getPostCodeByCoordinates(context, latLng);

                view.moveGoogleMapsToCoordinates(latLng);
                view.setPostCode(postCode);
            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(context, context.getString(R.string.error) + errorMessage, Toast.LENGTH_SHORT).show();
            }
        };

        mGoogleApi.connect(mConnectionCallback);
    }

    @Override
    public void onStop() {
        // The callbacks are cleared here and are created fresh by the next onResume.
        mConnectionCallback = null;
        mDetectLocationCallback = null;

        if (mGoogleApi != null) {
            mGoogleApi.disconnect();
        }
    }

    @Override
    public void detectCurrentLocation() {
        LocationManager service = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location does not count as enabled
        // here.
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (enabled) {
            mGoogleApi.detectCurrentLocationWithUpdating(mDetectLocationCallback);
        } else {
            mGoogleApi.buildAlertDialogNoGps(context, new GoogleApi.ProvideGPSListener() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {
                    // With GPS off and the dialog declined, the same fixed coordinates both fill
                    // the postcode and centre the map.
                    findPostCodeByCoordinates(GeoCoderService.getCoordinatesCenterOfLondon());
                    view.moveGoogleMapsToCoordinates(GeoCoderService.getCoordinatesCenterOfLondon());
                }

            });
        }

    }
}
