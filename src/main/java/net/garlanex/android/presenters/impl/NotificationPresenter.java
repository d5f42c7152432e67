/*
 * Copies four stored notification switches into the view at construction and writes changed
 * switches back. Each switch is looked up with the string PushToolkit.getTypeAsString returns for
 * its type.
 */
package net.garlanex.android.presenters.impl;

import android.content.Context;
import android.content.SharedPreferences;

import net.garlanex.android.views.activities.INotificationView;

/**
 * Notification switches are stored per push type in the private "garlanex-notifications"
 * preferences.
 */
public class NotificationPresenter {
    private INotificationView view;
    private Context context;
    private SharedPreferences prefs;

    public NotificationPresenter(INotificationView view, Context context) {
        this.view = view;
        this.context = context;
        this.prefs = context.getSharedPreferences("garlanex-notifications", Context.MODE_PRIVATE);

        // A key that has never been written reads as true, so every type starts enabled.
        view.setBillsChecked(prefs.getBoolean(net.garlanex.android.parse.toolkit.impl.PushToolkit.getTypeAsString(net.garlanex.android.parse.toolkit.impl.PushToolkit.PushType.Bills), true));
        view.setChoresChecked(prefs.getBoolean(net.garlanex.android.parse.toolkit.impl.PushToolkit.getTypeAsString(net.garlanex.android.parse.toolkit.impl.PushToolkit.PushType.Chores), true));
        view.setMessagesChecked(prefs.getBoolean(net.garlanex.android.parse.toolkit.impl.PushToolkit.getTypeAsString(net.garlanex.android.parse.toolkit.impl.PushToolkit.PushType.Messages), true));
        view.setArrivalsHomeChecked(prefs.getBoolean(net.garlanex.android.parse.toolkit.impl.PushToolkit.getTypeAsString(net.garlanex.android.parse.toolkit.impl.PushToolkit.PushType.GeofenceTransitions), true));
    }

    /**
     * The key is written exactly as given, but the constructor reads back only the four type keys,
     * so the caller must pass one of those strings for the switch to keep its state.
     */
    public void preferenceChange(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
