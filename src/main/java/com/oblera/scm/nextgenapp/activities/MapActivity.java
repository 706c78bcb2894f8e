/*
 * Shows one point on a full-screen map. The layout is built in code: a FrameLayout with a resource
 * id becomes the content view, and a SupportMapFragment is added into it. The intent's
 * EXTRA_ADDRESS becomes the title, and EXTRA_LATITUDE and EXTRA_LONGITUDE give the point. Once the
 * map is ready, Utils.addCircleToMap marks the point and the camera centres on it at zoom 15. Up
 * navigation just finishes the activity.
 */
package com.oblera.scm.nextgenapp.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.utils.Utils;

/**
 * An ad's place on a whole-screen map, titled with its address.
 */
public class MapActivity extends OlxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id because the transaction below adds the map fragment by
        // container id, and a view without an id could not be targeted.
        container.setId(R.id.map_activity_container);
        setContentView(container);
        setTitle(getIntent().getStringExtra("EXTRA_ADDRESS"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Missing coordinate extras default to 0, so an intent without them centres the map on
        // latitude 0, longitude 0.
        final LatLng position = new LatLng(getIntent().getDoubleExtra("EXTRA_LATITUDE", 0),
                getIntent().getDoubleExtra("EXTRA_LONGITUDE", 0));
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.map_activity_container, mapFragment).commit();
        // The GoogleMap only exists in this callback, so drawing the circle and moving the camera
        // have to wait for it.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                Utils.addCircleToMap(MapActivity.this, map, position);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one.
        finish();
        return true;
    }
}
