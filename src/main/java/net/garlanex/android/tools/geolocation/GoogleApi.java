package net.garlanex.android.tools.geolocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Locale;

import net.garlanex.android.R;

/**
 * Play services location client for the post-code map. connect reports the connection;
 * detectCurrentLocationWithUpdating requests location updates and reports the first fix once, as an
 * Address holding only its coordinates.
 */
public class GoogleApi implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Milliseconds between location updates while the first fix is awaited.
     */
    private static final long UPDATE_INTERVAL = 5000;

    private GoogleApiClient mGoogleApiClient;
    private LocationCallback<Bundle> mConnectionCallback;
    private LocationCallback<Address> mLocationCallback;

    public void buildGoogleApiClient(Context context) {
        // The application context is used so the client does not hold on to the Activity.
        mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void connect(LocationCallback<Bundle> callback) {
        mConnectionCallback = callback;
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        // The client is built only when the presenter resumes, so it may not exist yet.
        if (mGoogleApiClient == null) {
            return;
        }
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Needs a connected client: call it from the connect callback's onSuccess.
     */
    public void detectCurrentLocationWithUpdating(LocationCallback<Address> callback) {
        mLocationCallback = callback;
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
    }

    /**
     * Shows the dialog itself. Positive opens the location settings, then calls onPositive; negative
     * calls onNegative.
     */
    public void buildAlertDialogNoGps(final Context context, final ProvideGPSListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.google_api_no_gps)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        listener.onPositive();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onNegative();
                    }
                })
                .show();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mConnectionCallback.onSuccess(bundle);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting calls onConnected again, which reports the connection again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mConnectionCallback.onError(String.valueOf(connectionResult.getErrorCode()));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is reported, so updates stop here.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Address address = new Address(Locale.getDefault());
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        mLocationCallback.onSuccess(address);
    }

    public interface LocationCallback<T> {
        void onSuccess(T data);

        void onError(String errorMessage);
    }

    public interface ProvideGPSListener {
        void onPositive();

        void onNegative();
    }
}
