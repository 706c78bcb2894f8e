// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a renderer is not rebuilt. The
// map fragment shows a plain solid view; the map records its camera, padding, circles and clicks.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMapOptions mOptions = new GoogleMapOptions();
    private boolean mReady;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.mOptions = options;
        return fragment;
    }

    public GoogleMapOptions getOptions() {
        return mOptions;
    }

    /** The callback hears of the map once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mReady) {
            callback.onMapReady(mMap);
        } else {
            mPending.add(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(170, 211, 223));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.click();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReady = true;
        for (OnMapReadyCallback callback : mPending) {
            callback.onMapReady(mMap);
        }
        mPending.clear();
    }
}
