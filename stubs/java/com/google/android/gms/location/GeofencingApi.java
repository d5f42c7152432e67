// Stand-in for Google Play services' GeofencingApi (play-services-location), whose geofences live in
// the Play services app on the device. The stand-in accepts every geofence and keeps it in GEOFENCES,
// with the PendingIntent its transitions go to, until it is removed by id.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    public static final Map<Geofence, PendingIntent> GEOFENCES = new LinkedHashMap<>();

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            // A geofence replaces the one kept under the same request id.
            GEOFENCES.keySet().removeIf(kept -> kept.getRequestId().equals(geofence.getRequestId()));
            GEOFENCES.put(geofence, pendingIntent);
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        GEOFENCES.keySet().removeIf(kept -> requestIds.contains(kept.getRequestId()));
        return new PendingResult<>(new Status(0));
    }
}
