package com.oblera.scm.nextgenapp.automaticlocation;

/**
 * The view part of finding the device's location: it shows the search and its failure, and tells
 * its presenter when the user retries or gives up.
 */
public interface AutomaticLocationContract {

    interface ViewContract {
        void setPresenter(PresenterViewContract presenter);

        void showSearching();

        void showLocationNotFound();

        void hide();
    }

    interface PresenterViewContract {
        void onRetry();

        void onCancel();
    }
}
