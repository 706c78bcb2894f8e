/*
 * Finds the device's location with a time limit and reports the outcome to the presenter once.
 * start registers on the bus, schedules the timeout and starts the GeolocationManager. The first
 * of a location message or the timeout calls stop, then tells the presenter. mStarted makes start
 * and stop safe to call again and makes late messages ignored.
 */
package com.oblera.scm.nextgenapp.automaticlocation.nearme;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.UserLocationReceivedMessage;
import com.oblera.scm.nextgenapp.backend.managers.GeolocationManager;
import com.oblera.scm.nextgenapp.utils.RunnableScheduler;
import com.squareup.otto.Subscribe;

/**
 * Asks the GeolocationManager for the device's location and waits for it on the bus, for at most
 * LOCATION_TIMEOUT_MILLIS.
 */
public class LatLongModel implements LatLongContract.ModelContract {

    /**
     * 15000 ms, so fifteen seconds without a location counts as not found.
     */
    static final long LOCATION_TIMEOUT_MILLIS = 15000;

    private final RunnableScheduler mScheduler;
    private final MessageBus mBus;
    private final GeolocationManager mGeolocationManager;
    private LatLongContract.PresenterModelContract mPresenter;
    private boolean mStarted;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Stops first, so the search ends and the presenter may start a new one from
            // onLocationNotFound.
            stop();
            mPresenter.onLocationNotFound();
        }
    };

    public LatLongModel(RunnableScheduler scheduler, MessageBus bus, GeolocationManager geolocationManager) {
        mScheduler = scheduler;
        mBus = bus;
        mGeolocationManager = geolocationManager;
    }

    @Override
    public void setPresenter(LatLongContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void start() {
        if (!mStarted) {
            mStarted = true;
            // Registers on the bus before starting the manager, so an early location message is
            // not missed.
            mBus.register(this);
            mScheduler.schedule(mTimeout, LOCATION_TIMEOUT_MILLIS);
            mGeolocationManager.start();
        }
    }

    @Override
    public void stop() {
        if (mStarted) {
            mStarted = false;
            mScheduler.cancel(mTimeout);
            mBus.unregister(this);
            mGeolocationManager.stop();
        }
    }

    @Subscribe
    public void onUserLocationReceived(UserLocationReceivedMessage msg) {
        // A message after stop or after the timeout is ignored, so the presenter hears only one
        // outcome per start.
        if (!mStarted) {
            return;
        }
        // Stopping before the callback resets mStarted, so a retry that calls start from the
        // presenter is not ignored.
        stop();
        if (msg.isSuccess()) {
            mPresenter.onLocationFound(msg.getLatitude(), msg.getLongitude());
        } else {
            mPresenter.onLocationNotFound();
        }
    }
}
