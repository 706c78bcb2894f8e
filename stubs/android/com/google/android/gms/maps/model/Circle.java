// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a renderer is not rebuilt. The
// map fragment shows a plain solid view; the map records its camera, padding, circles and clicks.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions mOptions;

    public Circle(CircleOptions options) {
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.mCenter;
    }

    public double getRadius() {
        return mOptions.mRadius;
    }

    public int getFillColor() {
        return mOptions.mFillColor;
    }
}
