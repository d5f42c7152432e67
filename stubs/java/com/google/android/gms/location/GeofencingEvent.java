// Stand-in for Google Play services' GeofencingEvent (play-services-location): reads the transition
// that the intent carries under EXTRA_TRANSITION. Play services' location service fills it in when
// the device crosses a geofence; here a test does, by sending an intent with it to the PendingIntent
// kept in GeofencingApi.GEOFENCES (or straight to the receiver).
package com.google.android.gms.location;

import android.content.Intent;

public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";

    private final int geofenceTransition;

    private GeofencingEvent(int geofenceTransition) {
        this.geofenceTransition = geofenceTransition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }
}
