/*
 * Carries one location result on the bus, set once in the constructor and read through getters
 * only.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * The device's position, or that it could not be had.
 */
public class UserLocationReceivedMessage implements Message {

    /**
     * When this is false, the coordinates are only whatever the sender passed, and nothing here
     * checks them.
     */
    private final boolean mSuccess;
    private final double mLatitude;
    private final double mLongitude;

    public UserLocationReceivedMessage(boolean success, double latitude, double longitude) {
        mSuccess = success;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
