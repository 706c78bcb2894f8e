package com.oblera.scm.nextgenapp.automaticlocation.nearme;

/**
 * "Near me": the device's latitude and longitude for the screen that asked for them.
 */
public interface LatLongContract {

    /**
     * The screen that wants the location.
     */
    interface FragmentContract {
        void cancel();

        void deliverLatLong(double latitude, double longitude);
    }

    interface PresenterFragmentContract {
        void start();

        void stop();
    }

    interface ModelContract {
        void setPresenter(PresenterModelContract presenter);

        void start();

        void stop();
    }

    interface PresenterModelContract {
        void onLocationFound(double latitude, double longitude);

        void onLocationNotFound();
    }
}
