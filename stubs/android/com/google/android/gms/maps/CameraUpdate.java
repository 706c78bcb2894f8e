// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a renderer is not rebuilt. The
// map fragment shows a plain solid view; the map records its camera, padding, circles and clicks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
