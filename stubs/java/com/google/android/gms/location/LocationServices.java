// Stand-in for Google Play services' LocationServices (play-services-location): the entry points the
// app uses, backed by the stand-ins GeofencingApi and FusedLocationProviderApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
