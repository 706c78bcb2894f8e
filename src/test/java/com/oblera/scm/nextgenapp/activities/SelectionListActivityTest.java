package com.oblera.scm.nextgenapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers as the app's screens open them, on the data start-up loads from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionListActivityTest {

    @Before
    public void loadMetadata() throws Exception {
        await(() -> M.getConfigManager().getStatus() == ConfigManager.STATUS_LOADED);
    }

    static SelectionListActivity open(Intent intent) {
        return Robolectric.buildActivity(SelectionListActivity.class, intent).setup().get();
    }

    static void click(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.select_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String row(Activity activity, int position) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.select_list)).getAdapter();
        return String.valueOf(adapter.getItem(position));
    }

    @Test
    public void aRegionIsPickedTwoLevelsDown() {
        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        assertEquals("Whole country", row(activity, 0));
        assertEquals("North State", row(activity, 1));

        click(activity, 1);
        assertEquals("North State", activity.getTitle().toString());
        assertEquals("All of North State", row(activity, 0));
        click(activity, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RegionPathApiModel region = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT");
        assertEquals("Harbor City", region.getLabel());
        assertEquals("?state=1&region=11", region.getIdentifier().toString());
    }

    @Test
    public void theWholeCountryIsNullAndBackAtTheTopPicksNothing() {
        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        click(activity, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent().getParcelableExtra("RESULT"));

        activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        click(activity, 2);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertEquals("Whole country", row(activity, 0));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theDeepestLevelEndsThePickerWithoutTheWholeCountry() {
        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null, false, "state"));
        assertEquals("North State", row(activity, 0));
        click(activity, 1);
        RegionPathApiModel region = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT");
        assertEquals("?state=2", region.getIdentifier().toString());
    }

    @Test
    public void aSubcategoryIsPicked() {
        SelectionListActivity activity = open(SelectionListActivity.newSearchCategoryIntent(RuntimeEnvironment.getApplication(), null));
        assertEquals("All categories", row(activity, 0));
        assertEquals("Vehicles", row(activity, 2));

        click(activity, 2);
        assertEquals("All in Vehicles", row(activity, 0));
        click(activity, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2020", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
    }

    @Test
    public void theAllRowOfALevelPicksItsCategory() {
        SelectionListActivity activity = open(SelectionListActivity.newInsertCategoryIntent(RuntimeEnvironment.getApplication(), "2020"));
        assertEquals("Cars", row(activity, 1));
        click(activity, 0);
        assertEquals("2000", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
    }
}
