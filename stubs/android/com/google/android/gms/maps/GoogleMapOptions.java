// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a renderer is not rebuilt. The
// map fragment shows a plain solid view; the map records its camera, padding, circles and clicks.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    boolean mLiteMode;
    boolean mMapToolbarEnabled = true;

    public GoogleMapOptions liteMode(boolean liteMode) {
        mLiteMode = liteMode;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
        return this;
    }

    public boolean getLiteMode() {
        return mLiteMode;
    }
}
