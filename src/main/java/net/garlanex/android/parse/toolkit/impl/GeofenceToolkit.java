/*
 * Registers or removes one geofence around the current user's house, depending on the command
 * given at construction. The constructor builds a Google API client with this object as its
 * connection and result listener, but it does not connect. The host calls handleOnStart to connect
 * and handleOnStop to disconnect. Once connected, onConnected checks Play Services. For ADD it
 * fetches the house on a background thread, builds a circular fence and registers it with a
 * broadcast PendingIntent. For REMOVE it removes the fence by its request id. Both requests report
 * their status to onResult.
 */
package net.garlanex.android.parse.toolkit.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.garlanex.android.model.House;
import net.garlanex.android.services.GeofenceTransitionReceiver;

public class GeofenceToolkit implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

  private PendingIntent mGeofencePendingIntent;

  /**
   * Chooses which request onConnected sends; it is fixed for the life of the instance.
   */
  public enum GeofenceCommand{
    ADD,
    REMOVE
  }

  private GeofenceCommand command;
  /**
   * Set only by buildHouseGeofence, and only when the house record has both coordinates; otherwise
   * it keeps its earlier value.
   */
  private Geofence houseGeofence;
  private Context context;
  /**
   * May be null; then a Play Services error produces no dialog.
   */
  private Activity activity;
  /**
   * Radius of the circular region in meters, as setCircularRegion expects.
   */
  static final int DEFAULT_RADIUS = 500;

  protected GoogleApiClient mGoogleApiClient;

  public GeofenceToolkit(GeofenceCommand command, Context context, Activity activity) {
    this.command = command;
    this.context = context;
    this.activity = activity;
    this.mGeofencePendingIntent = null;
    buildGoogleApiClient();
  }

  /**
   * Runs a blocking network-else-cache query, so it must be called off the main thread, as
   * onConnected does. If "latitude" or "longitude" is missing, no geofence is built.
   */
  private void buildHouseGeofence() throws Exception{
    HouseToolkit houseToolkit = new HouseToolkit();
    ParseObject houseObject = houseToolkit.getHouse(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

    if(houseObject.containsKey("latitude") && houseObject.containsKey("longitude")){
      House house = House.fromParseObject(houseObject);

      // Build the geofence using the geofence builder
      houseGeofence = new Geofence.Builder()
          // Set the request ID of the geofence, used to identify it
          .setRequestId("house-geofence")
          .setCircularRegion(
              house.getLatitude(),
              house.getLongitude(),
              DEFAULT_RADIUS)
          // Set the expiration duration of the geofence
          .setExpirationDuration(Geofence.NEVER_EXPIRE)
          .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
          .build();
    }
  }

  /**
   * Builds the GoogleApiClient.
   */
  private void buildGoogleApiClient() {
    // Uses the application context and requests only the location API; this object receives both
    // connection callbacks.
    mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
  }

  private GeofencingRequest getGeofencingRequest() {
    GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
    // With an enter initial trigger, a device already inside the fence when it is added gets an
    // enter transition at once.
    builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
    builder.addGeofence(houseGeofence);
    return builder.build();
  }

  /**
   * Exceptions thrown while sending the request are only printed; the request's own success or
   * failure arrives later in onResult.
   */
  private void addGeofences() {
    try{
      LocationServices.GeofencingApi.addGeofences(
          mGoogleApiClient,
          getGeofencingRequest(),
          getGeofencePendingIntent()
      ).setResultCallback(this); // Result processed in onResult().
    }
    catch (Exception ex){
      ex.printStackTrace();
    }

  }

  private void removeGeofences() {
    try{
      List<String> ids = new ArrayList<String>();
      // Must match the request id set in buildHouseGeofence, or the removal matches no fence.
      ids.add("house-geofence");

      LocationServices.GeofencingApi.removeGeofences(
          mGoogleApiClient,
          ids
      ).setResultCallback(this); // Result processed in onResult().
    }
    catch (Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Gets a PendingIntent to send with the request to add Geofences. Location Services
   * issues the Intent inside this PendingIntent whenever a geofence transition occurs.
   *
   * @return A PendingIntent for the broadcast receiver that handles geofence transitions.
   */
  private PendingIntent getGeofencePendingIntent() {
    if (mGeofencePendingIntent != null) {
      return mGeofencePendingIntent;
    }
    Intent intent = new Intent(context.getApplicationContext(), GeofenceTransitionReceiver.class);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent for this
    // receiver instead of creating a second one.
    return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Connecting leads to onConnected, which is the only place the command is carried out.
   */
  public void handleOnStart(){
    mGoogleApiClient.connect();
  }

  public void handleOnStop(){
    mGoogleApiClient.disconnect();
  }

  @Override
  public void onConnected(Bundle bundle) {
    Log.d("GeofenceToolkit","onConnected");
    // No geofence request is made for any result other than SUCCESS.
    int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext());
    if(resp == ConnectionResult.SUCCESS){
      try{
        if(command == GeofenceCommand.ADD){
          // The house query blocks on the network, so it runs off the main thread.
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                buildHouseGeofence();
                addGeofences();
              }
              catch (Exception ex){
                ex.printStackTrace();
              }
            }
          }).start();
        }

        // Removal needs only the fixed id, not the house, so it runs directly on the callback
        // thread.
        if(command == GeofenceCommand.REMOVE){
          removeGeofences();
        }

      }
      catch (Exception ex){
        ex.printStackTrace();
      }
    } else {
      if(activity != null){
        // Shown only when an Activity was supplied; the request code is 0.
        GooglePlayServicesUtil.getErrorDialog(resp, activity, 0).show();
      }
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    // Reconnecting leads to a fresh onConnected, which runs the command again.
    mGoogleApiClient.connect();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // Only logged; nothing is retried and no dialog is shown.
    Log.d("GeofenceToolkit", "onConnectionFailed");
  }


  @Override
  public void onResult(Status status) {
    // A failed status is ignored silently; only success is logged.
    if(status.isSuccess()){
      Log.d("GeofenceToolkit", "calling on result");
    }
  }
}
