/*
 * View contract that moves a Google map to a LatLng, shows a post code, and finishes with that
 * post code as the result.
 */
package net.garlanex.android.views.activities;

import com.google.android.gms.maps.model.LatLng;

public interface IPostCodeGoogleMapsView {

    void moveGoogleMapsToCoordinates(LatLng coordinates);

    void setPostCode(String postCode);

    void finishWithResultPostCode(String postCode);

    void hideKeyBoard();
}
