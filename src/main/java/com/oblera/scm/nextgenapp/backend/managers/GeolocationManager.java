/*
 * Asks the platform for the best enabled location provider and posts every fix it reports as a
 * UserLocationReceivedMessage on the bus. The object is its own LocationListener, so start()
 * subscribes it and stop() unsubscribes it. A failure to subscribe is posted once, with false and
 * zero coordinates.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.UserLocationReceivedMessage;

/**
 * Finds the device's position for "near me" and posts it as UserLocationReceivedMessage, or a
 * failure when no location provider can be used.
 */
public class GeolocationManager implements LocationListener {

    private final LocationManager mLocationManager;

    public GeolocationManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        // Passing true limits the choice to enabled providers, so null means none is on.
        String provider = mLocationManager.getBestProvider(new Criteria(), true);
        try {
            if (provider == null) {
                // Thrown so that no provider ends in the same catch as a refused permission, with
                // one failure message.
                throw new SecurityException("No location provider is enabled");
            }
            // Zero time and zero distance ask for every update, and callbacks run on the main
            // thread.
            mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            M.getMessageBus().post(new UserLocationReceivedMessage(false, 0, 0));
        }
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        M.getMessageBus().post(new UserLocationReceivedMessage(true, location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
