/*
 * On any broadcast it receives, builds a GeofenceToolkit with the ADD command and the receiving
 * context, then calls handleOnStart to carry out that command.
 */
package net.garlanex.android.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import net.garlanex.android.parse.toolkit.impl.GeofenceToolkit;

public class BootCompletedReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofenceToolkit geofenceToolkit = new GeofenceToolkit(
                GeofenceToolkit.GeofenceCommand.ADD,
                context,
                null
        );

        geofenceToolkit.handleOnStart();
    }
}
