/*
 * Reacts to geofence transitions delivered by Google Play services and records on the current
 * Parse user whether they are inside the house geofence. An enter transition fetches the user,
 * sets the flag true, queues the save and then notifies the user's housemates by push. An exit
 * transition sets the flag false and stamps the time last seen inside. Both paths do nothing when
 * no user is logged in, and failures inside the fetch callback and the push step are only printed.
 */
package net.garlanex.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import net.garlanex.android.model.HouseMate;
import net.garlanex.android.parse.toolkit.impl.HouseToolkit;
import net.garlanex.android.parse.toolkit.impl.PushToolkit;

public class GeofenceTransitionReceiver extends BroadcastReceiver {
    private Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Only enter and exit are acted on; any other transition value, such as dwell, falls
        // through both checks and is ignored.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        int transitionType = geofencingEvent.getGeofenceTransition();

        if (transitionType==Geofence.GEOFENCE_TRANSITION_ENTER) {
            handleGeofenceEnter();
        }

        if (transitionType==Geofence.GEOFENCE_TRANSITION_EXIT) {
            handleGeofenceExit();
        }
    }


    public GeofenceTransitionReceiver() {}


    private void handleGeofenceEnter() {
        Log.d("sam", "handling geofence enter");
        if(ParseUser.getCurrentUser() != null){
            // The user is fetched again before editing, so the flag is written onto the latest
            // server copy. The update runs inside the fetch callback, and a failed fetch that
            // yields a null object changes nothing.
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (parseObject!=null) {
                        ParseUser user = (ParseUser)parseObject;

                        user.put("isInsideHouseGeofence", true);
                        try {
                            // saveEventually only queues the save, so pushes go out right after
                            // queuing without waiting for the save to reach the server.
                            user.saveEventually();
                            sendEnterPushNotifications(user);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    private void handleGeofenceExit() {
        Log.d("sam", "handling geofence exit");
        if(ParseUser.getCurrentUser() != null){
            ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (parseObject != null) {
                        ParseUser user = (ParseUser) parseObject;

                        user.put("isInsideHouseGeofence", false);
                        // Stored in whole seconds since the epoch, not milliseconds; for example
                        // 5,999 ms becomes 5.
                        user.put("lastSeenInsideHouseGeofence", System.currentTimeMillis() / 1000L);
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


    private void sendEnterPushNotifications(final ParseUser currentUser) {
        final HouseToolkit houseToolkit = new HouseToolkit();

        try {
            // The house is read from the local cache only. If that lookup throws, the catch at the
            // end logs it and no pushes are sent.
            final ParseObject houseParseObject = houseToolkit.getHouse(ParseQuery.CachePolicy.CACHE_ONLY);
            final HouseMate currentHouseMate = HouseMate.fromParseUser(currentUser);

            // Housemates come from cache or network and arrive as a Handler message. Only what ==
            // 1 is treated as a result, with msg.obj holding the list of users.
            houseToolkit.getHouseMatesAsync(
                 houseParseObject,
                 ParseQuery.CachePolicy.CACHE_ELSE_NETWORK,
                 new Handler() {
                     @Override
                     public void handleMessage(Message msg) {
                         if (msg.what == 1) {
                             // The text uses the first name of the arriving user, which was
                             // captured before the asynchronous call.
                             String message = currentHouseMate.getFirstName()  + " has just arrived home";
                             List<ParseUser> houseMates = (List<ParseUser>)msg.obj;

                             for (ParseUser houseMate : houseMates) {
                                 // don't send push to current user, but instead send push to others
                                 if(houseMate.getObjectId().equals(currentUser.getObjectId())) {
                                     continue;
                                 }

                                 // Each other housemate gets a separate push of type
                                 // GeofenceTransitions carrying the same message.
                                 PushToolkit.sendPush(houseMate, PushToolkit.PushType.GeofenceTransitions, message);
                             }
                         }
                     }
                 }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private boolean isArrivedNotificationEnabled() {
        return false;
    }
}
