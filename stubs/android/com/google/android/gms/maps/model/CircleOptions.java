// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a renderer is not rebuilt. The
// map fragment shows a plain solid view; the map records its camera, padding, circles and clicks.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng mCenter;
    double mRadius;
    int mStrokeColor;
    int mFillColor;
    float mStrokeWidth;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
