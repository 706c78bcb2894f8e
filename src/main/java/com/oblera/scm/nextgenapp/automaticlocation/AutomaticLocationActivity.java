/*
 * Turns the device's location into a region for the caller. The LatLong model, dialog view and
 * presenter find the coordinates and call deliverLatLong, or cancel when the user gives up.
 * deliverLatLong looks up the zip code with the platform Geocoder, then asks RegionApi for that
 * zip code's region. Each outcome posts tracking messages and finishes the screen, with the region
 * on success and RESULT_CANCELED on failure.
 */
package com.oblera.scm.nextgenapp.automaticlocation;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongContract;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongDialogView;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongModel;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongPresenter;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.RegionApi;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.automaticlocation.GeolocationFailureMessage;
import com.oblera.scm.nextgenapp.tracking.messages.automaticlocation.GeolocationSuccessfulMessage;
import com.oblera.scm.nextgenapp.utils.RunnableScheduler;

import java.io.IOException;
import java.util.List;

/**
 * First use: finds the region of the device's location (its zip code by the platform's Geocoder,
 * then ZIP_CODE_TO_REGION) and returns it as "region". Cancelling, or a location without a region,
 * ends it with RESULT_CANCELED, after which the caller offers the region picker.
 */
public class AutomaticLocationActivity extends OlxBaseActivity implements LatLongContract.FragmentContract {

    private static final String TAG = AutomaticLocationActivity.class.getSimpleName();
    /**
     * Reported in the success and failure tracking messages as how the zip code was found.
     */
    private static final String ZIP_CODE_STRATEGY = "geocoder";

    private LatLongContract.PresenterFragmentContract mLatLongPresenter;
    Geocoder mGeocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.automatic_location_title);
        mGeocoder = new Geocoder(this);

        // The model and view each need the presenter, and this activity is the presenter's screen;
        // start begins the search with every link in place.
        LatLongModel model = new LatLongModel(new RunnableScheduler(), M.getMessageBus(), M.getGeolocationManager());
        LatLongDialogView view = new LatLongDialogView(this);
        LatLongPresenter presenter = new LatLongPresenter(model, view, this, M.getMessageBus());
        model.setPresenter(presenter);
        view.setPresenter(presenter);
        mLatLongPresenter = presenter;
        mLatLongPresenter.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the search when the activity goes away by any other path.
        mLatLongPresenter.stop();
        super.onDestroy();
    }

    @Override
    public void cancel() {
        mLatLongPresenter.stop();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void deliverLatLong(final double latitude, final double longitude) {
        // The coordinates are known, so the search is stopped before the zip code and region
        // lookups.
        mLatLongPresenter.stop();
        // Runs the Geocoder lookup on the calling thread before the network request.
        final String zipCode = findZipCode(latitude, longitude);
        // No zip code means no region can be asked for; the failure is tracked with a null zip
        // code.
        if (zipCode == null) {
            fail(latitude, longitude, null);
            return;
        }
        RegionApi.getInstance().getRegionFromZipCode(TAG, zipCode, new OnNetworkResponseListener<RegionPathApiModel>() {
            @Override
            public void onResponse(RegionPathApiModel region) {
                // Posts both success tracking messages before the result, with the zip code that
                // was used.
                M.getMessageBus().post(new GeolocationSuccessfulMessage(latitude, longitude, zipCode, ZIP_CODE_STRATEGY));
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.GEOLOCATION_SUCCESSFUL).build());
                setResult(RESULT_OK, new Intent().putExtra("region", region));
                finish();
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                // The failure is tracked with the zip code that found no region.
                fail(latitude, longitude, zipCode);
            }
        });
    }

    private void fail(double latitude, double longitude, String zipCode) {
        M.getMessageBus().post(new GeolocationFailureMessage(latitude, longitude, zipCode, ZIP_CODE_STRATEGY));
        M.getMessageBus().post(new EventBuilder().setEventType(EventType.GEOLOCATION_UNSUCCESSFUL).build());
        // The caller sees a failed lookup as a cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The zip code of the place, or null when the platform cannot tell it.
     */
    private String findZipCode(double latitude, double longitude) {
        // Without a Geocoder on the device there is no lookup at all.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // Only the first address is asked for; it may still have a null postal code, which is
            // returned as is.
            List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getPostalCode();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
