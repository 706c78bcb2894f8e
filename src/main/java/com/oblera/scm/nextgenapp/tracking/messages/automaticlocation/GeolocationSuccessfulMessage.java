/*
 * Reports a successful geolocation with its latitude, longitude, zip code and zip code strategy,
 * all fixed by the constructor and read through getters.
 */
package com.oblera.scm.nextgenapp.tracking.messages.automaticlocation;

public class GeolocationSuccessfulMessage {

    private double mLatitude;
    private double mLongitude;
    private String mZipCode;
    private String mZipCodeStrategy;

    /**
     * Coordinates are stored as given with no range check, and either string is null when the
     * caller passes null.
     */
    public GeolocationSuccessfulMessage(double latitude, double longitude, String zipCode, String zipCodeStrategy) {
        mLatitude = latitude;
        mLongitude = longitude;
        mZipCode = zipCode;
        mZipCodeStrategy = zipCodeStrategy;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getZipCodeStrategy() {
        return mZipCodeStrategy;
    }
}
