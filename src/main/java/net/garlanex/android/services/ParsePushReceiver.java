package net.garlanex.android.services;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

/**
 * Receives Parse pushes and hands each one on as its "action" broadcast to PushNotificationReceiver,
 * which shows it unless its type is switched off. It shows no notification of its own.
 */
public class ParsePushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected Notification getNotification(Context context, Intent intent) {
        return null;
    }
}
