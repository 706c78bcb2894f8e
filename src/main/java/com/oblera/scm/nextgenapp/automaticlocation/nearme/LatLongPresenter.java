/*
 * Drives one location search between a model, a view and a fragment. start puts the view in its
 * searching state and then starts the model, which reports back through onLocationFound or
 * onLocationNotFound. A found position goes straight to the fragment. A miss goes to the view,
 * where retry runs start again and cancel posts a tracking event before the fragment is cancelled.
 */
package com.oblera.scm.nextgenapp.automaticlocation.nearme;

import com.oblera.scm.nextgenapp.automaticlocation.AutomaticLocationContract;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.tracking.EventType;

/**
 * Runs the search for the device's location: shows it searching, hands the location to the
 * screen, or shows that none was found, from where the user retries or cancels.
 */
public class LatLongPresenter implements LatLongContract.PresenterFragmentContract,
        LatLongContract.PresenterModelContract, AutomaticLocationContract.PresenterViewContract {

    private final LatLongContract.ModelContract mModel;
    private final AutomaticLocationContract.ViewContract mView;
    private final LatLongContract.FragmentContract mFragment;
    private final MessageBus mBus;

    public LatLongPresenter(LatLongContract.ModelContract model, AutomaticLocationContract.ViewContract view,
                            LatLongContract.FragmentContract fragment, MessageBus bus) {
        mModel = model;
        mView = view;
        mFragment = fragment;
        mBus = bus;
    }

    @Override
    public void start() {
        // The view enters the searching state before the model starts, so a result the model
        // reports at once is shown after it rather than overwritten by it.
        mView.showSearching();
        mModel.start();
    }

    @Override
    public void stop() {
        // The model is stopped before the view hides, so no late result reaches a view that is
        // already gone.
        mModel.stop();
        mView.hide();
    }

    @Override
    public void onLocationFound(double latitude, double longitude) {
        mFragment.deliverLatLong(latitude, longitude);
    }

    @Override
    public void onLocationNotFound() {
        mView.showLocationNotFound();
    }

    @Override
    public void onRetry() {
        start();
    }

    @Override
    public void onCancel() {
        mBus.post(new EventBuilder().setEventType(EventType.GEOLOCATION_CANCEL).build());
        mFragment.cancel();
    }
}
