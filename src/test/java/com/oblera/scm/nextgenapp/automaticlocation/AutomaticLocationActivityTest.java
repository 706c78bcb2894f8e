/*
 * Tests AutomaticLocationActivity with Robolectric's location manager and geocoder. A granted
 * permission, a stubbed geocoder address and a simulated GPS fix lead the activity to its result.
 * A postal code with a region ends with RESULT_OK and the region in the "region" extra, while one
 * without a region ends cancelled. No fix at all leads to a retry dialog whose cancel button ends
 * the activity cancelled.
 */
package com.oblera.scm.nextgenapp.automaticlocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.oblera.scm.nextgenapp.models.RegionPathApiModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's location, as Robolectric's location manager gives it, turned into its region.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticLocationActivityTest {

    private LocationManager mLocationManager;

    @Before
    public void allowLocation() {
        // Granted before any activity is built, so the activity has the permission as soon as it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private AutomaticLocationActivity locate(String zipCode) {
        AutomaticLocationActivity activity = Robolectric.buildActivity(AutomaticLocationActivity.class).setup().get();
        Address address = new Address(Locale.ENGLISH);
        address.setPostalCode(zipCode);
        // The activity's own geocoder is stubbed to answer with this one address, carrying only a
        // postal code.
        shadowOf(activity.mGeocoder).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5);
        location.setLongitude(-46.6);
        // The fix is simulated after setup, when the activity has already started; the coordinates
        // only need to form a valid location.
        shadowOf(mLocationManager).simulateLocation(location);
        return activity;
    }

    @Test
    public void theRegionOfTheDevicesLocationIsReturned() throws Exception {
        AutomaticLocationActivity activity = locate("10010");
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RegionPathApiModel region = shadowOf(activity).getResultIntent().getParcelableExtra("region");
        // Postal code "10010" leads to the region labelled "Harbor City".
        assertEquals("Harbor City", region.getLabel());
    }

    @Test
    public void aLocationWithoutARegionEndsCancelled() throws Exception {
        AutomaticLocationActivity activity = locate("99999");
        await(activity::isFinishing);

        // With no region for "99999", the activity ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void noLocationInTimeOffersRetryAndCancelEndsCancelled() {
        AutomaticLocationActivity activity = Robolectric.buildActivity(AutomaticLocationActivity.class).setup().get();
        // No fix is simulated; advancing the main looper's clock by 16 seconds is enough for the
        // activity's wait for a location to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the click before the activity's state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
