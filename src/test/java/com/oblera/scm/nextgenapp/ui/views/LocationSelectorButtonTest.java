/*
 * Checks that a zip code typed into a LocationSelectorButton is looked up and reported through its
 * OnRegionSelectListener. enterZipCode builds the button, records each callback in mCalls and the
 * region in mRegion, then types the code and fires the field's focus-loss listener, which starts
 * the lookup. Both tests wait for the finish callback before checking.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.widget.EditText;

import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.ui.listeners.OnRegionSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A zip code typed into a form's location field turned into its region.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectorButtonTest {

    /**
     * Holds the callback names in the order they arrive, so the tests can check that start comes
     * before finish.
     */
    private final List<String> mCalls = new ArrayList<>();
    private RegionPathApiModel mRegion;

    private LocationSelectorButton enterZipCode(String zipCode) {
        LocationSelectorButton button = new LocationSelectorButton(RuntimeEnvironment.getApplication());
        button.registerRegionSelectListener(new OnRegionSelectListener() {
            @Override
            public void onStartFetchingRegion() {
                mCalls.add("start");
            }

            @Override
            public void onFinishFetchingRegion() {
                mCalls.add("finish");
            }

            @Override
            public void setRegion(RegionPathApiModel region) {
                mRegion = region;
            }
        });
        EditText field = ((LabeledEditText) button.getChildAt(0)).getEditText();
        field.setText(zipCode);
        // Calls the listener directly with focus lost instead of moving focus; that event is what
        // starts the lookup.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        return button;
    }

    @Test
    public void aZipCodeIsTurnedIntoItsRegion() throws Exception {
        enterZipCode("12010");
        await(() -> mCalls.contains("finish"));

        assertEquals("[start, finish]", mCalls.toString());
        assertEquals("Pine Valley", mRegion.getLabel());
        assertEquals("?state=1&region=12", mRegion.getIdentifier().toString());
    }

    @Test
    public void anUnknownZipCodeShowsAnErrorAndEndsTheFetch() throws Exception {
        LocationSelectorButton button = enterZipCode("55555");
        // Finish is still reported for an unknown code, while mRegion stays null.
        await(() -> mCalls.contains("finish"));

        assertNull(mRegion);
        assertEquals("No region has this zip code", ((ErrorView) button.getChildAt(1)).getText().toString());
    }
}
