/*
 * Lets the user pick a post code on a Google map and return it to the caller. A code can arrive as
 * an intent extra, be typed and looked up with Find, or be derived by tapping the map.
 * PostCodeGoogleMapPresenter does the lookups and can call back setPostCode and
 * moveGoogleMapsToCoordinates. The map loads asynchronously, so googleMap stays null until
 * onMapReady, which then searches for any prefilled code. finishWithResultPostCode returns the
 * field's text under POST_CODE_EXTRA as an OK result.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.garlanex.android.R;
import net.garlanex.android.presenters.IPostCodeGoogleMapPresenter;
import net.garlanex.android.presenters.impl.PostCodeGoogleMapPresenter;
import net.garlanex.android.views.activities.IPostCodeGoogleMapsView;

public class PostCodeGoogleMapsActivity extends FragmentActivity implements IPostCodeGoogleMapsView, OnMapReadyCallback,
                View.OnClickListener, GoogleMap.OnMapClickListener {

    /**
     * Zoom level applied on every camera move to a picked location.
     */
    private static int CAMERA_ZOOM = 16;

    /**
     * Intent key used both for the code passed in and for the code returned.
     */
    public static String POST_CODE_EXTRA = "postCode";

    private EditText etPostCode;
    private Button btFind;
    private Button btOk;

    /**
     * The single marker on the map, which is replaced on each move.
     */
    private Marker postCodeMarker;

    /**
     * Null until onMapReady, and moveGoogleMapsToCoordinates draws on it.
     */
    private GoogleMap googleMap;
    private IPostCodeGoogleMapPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_post_code_google_maps);
        presenter = new PostCodeGoogleMapPresenter(this, this);
        initComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter's resume step runs only while the field is empty. When a code was passed
        // in, locating it is left to onMapReady.
        if (etPostCode.getText().toString().isEmpty()) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    private void initComponents() {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later through onMapReady on this activity.
        mapFragment.getMapAsync(this);

        etPostCode = (EditText) findViewById(R.id.et_postcode);
        btFind = (Button) findViewById(R.id.bt_find);
        btOk = (Button) findViewById(R.id.bt_ok);

        btFind.setOnClickListener(this);
        btOk.setOnClickListener(this);

        // A missing extra gives null, which leaves the field empty. The field is filled here,
        // before onResume and onMapReady read it.
        String postCode = getIntent().getStringExtra(POST_CODE_EXTRA);
        setPostCode(postCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_find:
                // The keyboard is hidden before the typed code is looked up.
                hideKeyBoard();
                presenter.findPostCodeOnGoogleMap(etPostCode.getText().toString());
                break;
            case R.id.bt_ok:
                presenter.choosePostCode(etPostCode.getText().toString());
                break;
        }
    }

    @Override
    public void setPostCode(String postCode) {
        etPostCode.setText(postCode);
    }

    @Override
    public void finishWithResultPostCode(String postCode) {
        Intent intent = getIntent();
        // The returned value is the field's current text, and the launching intent is reused as
        // the result data.
        intent.putExtra(POST_CODE_EXTRA, etPostCode.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        googleMap.setOnMapClickListener(this);

        // A code present at start is searched once the map exists. On an empty field nothing is
        // searched.
        if (!etPostCode.getText().toString().isEmpty()) {
            presenter.findPostCodeOnGoogleMap(etPostCode.getText().toString());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves the marker and camera right away, then asks the presenter for the post code
        // at that point.
        moveGoogleMapsToCoordinates(latLng);
        presenter.findPostCodeByCoordinates(latLng);
    }

    @Override
    public void moveGoogleMapsToCoordinates(LatLng latLng) {
        // Keeps at most one marker: the old one is removed before the new one is added.
        if (postCodeMarker != null) {
            postCodeMarker.remove();
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, CAMERA_ZOOM);
        postCodeMarker = googleMap.addMarker(new MarkerOptions().position(latLng));
        // Animates to the point at zoom 16, for example a tapped location.
        googleMap.animateCamera(cameraUpdate);
    }

    @Override
    public void hideKeyBoard() {
        // Works from whichever view has focus. If none has focus, the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
