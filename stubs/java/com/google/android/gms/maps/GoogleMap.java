// Stand-in for Google Maps' GoogleMap (play-services-maps), which the Play services app renders. The
// stand-in draws nothing: it keeps its markers (getMarkers, stand-in only) and camera, and turns a tap
// on the map view into the point under it for the click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener onMapClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options.getPosition());
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    // dx, dy: pixels from the centre of the map view. Web Mercator with 256-pixel tiles, as drawn.
    void click(float dx, float dy) {
        if (onMapClickListener != null) {
            double worldSize = 256 * Math.pow(2, cameraPosition.zoom);
            LatLng target = cameraPosition.target;
            double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(target.latitude) / 2)) - dy / worldSize * 2 * Math.PI;
            onMapClickListener.onMapClick(new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2),
                    target.longitude + dx / worldSize * 360));
        }
    }
}
