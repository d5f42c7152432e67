/*
 * Declares resume and stop hooks, postcode choice, current-location detection, and postcode lookup
 * by LatLng or on a Google map.
 */
package net.garlanex.android.presenters;

import com.google.android.gms.maps.model.LatLng;

public interface IPostCodeGoogleMapPresenter {

  void onResume();

  void onStop();

  void choosePostCode(String postCode);

  void detectCurrentLocation();

  void findPostCodeByCoordinates(LatLng latLng);

  void findPostCodeOnGoogleMap(String postCode);
}
