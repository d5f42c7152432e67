package net.garlanex.android.parse.toolkit.impl;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * Refreshes the current user's at-home state once, at start-up, from the device's last known
 * location and the house's coordinates. update() only connects the Play services client; the house
 * is looked up on another thread and the user is saved in the background, so the main thread never
 * waits.
 */
public class LocationToolkit implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private Context context;

  protected GoogleApiClient mGoogleApiClient;

  public LocationToolkit(Context context) {
    this.context = context;
    buildGoogleApiClient();
  }

  private void buildGoogleApiClient() {
    mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  public void update() {
    // Connecting leads to onConnected, which does the refresh.
    mGoogleApiClient.connect();
  }

  /**
   * Sets isInsideHouseGeofence on the latest server copy of the user, as the geofence transitions do
   * (GeofenceTransitionReceiver). Only a change from inside to outside stamps
   * lastSeenInsideHouseGeofence, in whole seconds, as an exit does.
   */
  private void saveInsideHouseGeofence(final boolean isInside) {
    if (ParseUser.getCurrentUser() != null) {
      ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
        @Override
        public void done(ParseObject parseObject, ParseException e) {
          if (parseObject != null) {
            ParseUser user = (ParseUser) parseObject;

            if (!isInside && user.getBoolean("isInsideHouseGeofence")) {
              user.put("lastSeenInsideHouseGeofence", System.currentTimeMillis() / 1000L);
            }
            user.put("isInsideHouseGeofence", isInside);
            try {
              user.saveEventually();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      });
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    final Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    // One reading is all that is needed.
    mGoogleApiClient.disconnect();
    // With no known location the stored state is left as it is.
    if (location == null) {
      return;
    }
    try {
      new HouseToolkit().getHouseAsync(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE, new Handler() {
        @Override
        public void handleMessage(Message msg) {
          ParseObject houseObject = (ParseObject) msg.obj;
          // Like the geofence, a house needs both coordinates to have a region to be inside.
          if (msg.what == 1 && houseObject != null
              && houseObject.containsKey("latitude") && houseObject.containsKey("longitude")) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                houseObject.getDouble("latitude"), houseObject.getDouble("longitude"), distance);
            // The house geofence's radius, so both agree on "at home".
            saveInsideHouseGeofence(distance[0] <= GeofenceToolkit.DEFAULT_RADIUS);
          }
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    mGoogleApiClient.connect();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Log.d("LocationToolkit", "onConnectionFailed");
  }
}
