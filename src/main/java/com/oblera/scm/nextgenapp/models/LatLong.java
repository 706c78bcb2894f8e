/*
 * Holds a latitude and longitude pair that is fixed at construction and only read afterwards.
 */
package com.oblera.scm.nextgenapp.models;

/**
 * A position on the map, in degrees.
 */
public class LatLong {

    private final double mLatitude;
    private final double mLongitude;

    public LatLong(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
