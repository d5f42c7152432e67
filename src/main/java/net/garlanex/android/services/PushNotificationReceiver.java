/*
 * Turns incoming Parse push broadcasts into system notifications that open HomeActivity. The
 * payload's type field is checked against the garlanex-notifications preferences, so each push
 * type can be switched off. Its alert text becomes the notification body. Any problem reading the
 * payload is printed and the push is dropped silently.
 */
package net.garlanex.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.HomeActivity;

import org.json.JSONObject;

public class PushNotificationReceiver extends BroadcastReceiver {
    private Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("sam", "received push notification");
        this.context = context;

        JSONObject json;

        try {
            // The push data is a JSON string in the com.parse.Data extra. Missing extras, bad
            // JSON, or absent type or alert keys throw and land in the catch, so nothing is shown.
            json = new JSONObject(intent.getExtras().getString("com.parse.Data"));

            SharedPreferences prefs = context.getSharedPreferences("garlanex-notifications", Context.MODE_PRIVATE);

            // A type with no saved setting defaults to enabled.
            if(prefs.getBoolean(json.getString("type"), true)) {
                displayNotification(json.getString("alert"));
            }

        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void displayNotification(String message) {
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing HomeActivity to the front and removes
        // activities above it instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with the same intent means every notification reuses one shared
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        // Sets an ID for the notification, so it can be updated

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Dividing the clock by 860000 puts time into buckets of 860,000 ms, about 14 minutes.
        // Pushes at 1,720,000 and 2,579,999 ms both get id 2, so the second replaces the first,
        // while one at 2,580,000 gets id 3 and shows separately.
        notificationManager.notify((int)(System.currentTimeMillis()/860000l),  mBuilder.build());

    }
}
