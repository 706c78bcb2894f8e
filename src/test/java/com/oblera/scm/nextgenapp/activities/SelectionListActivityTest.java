/*
 * Exercises SelectionListActivity as a region picker, a category picker and a search filter
 * screen, on the metadata that start-up loads from the local server. Pickers are driven through
 * their list: row reads an adapter item as text, click performs an item click with a freshly built
 * row view, and the choice is read from the activity's result intent under "RESULT". Filter tests
 * edit the parameter views, press search and read what went into the main ad list manager's search
 * parameters. touch sends the touch that the filter checks need before range validation applies.
 */
package com.oblera.scm.nextgenapp.activities;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.RegionApi;
import com.oblera.scm.nextgenapp.models.RegionTreeApiModel;
import com.oblera.scm.nextgenapp.database.dao.CategoryTreeDao;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.ui.views.DualTextView;
import com.oblera.scm.nextgenapp.ui.views.FiltersListView;
import com.oblera.scm.nextgenapp.ui.views.parameters.ParameterView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers as the app's screens open them, on the data start-up loads from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionListActivityTest {

    @Before
    public void loadMetadata() throws Exception {
        // The tests read the category and region trees and the filter definitions, so none may
        // start before the config manager reports loaded.
        await(() -> M.getConfigManager().getStatus() == ConfigManager.STATUS_LOADED);
    }

    /**
     * setup brings the activity up to resumed, so its list is filled by the time this returns.
     */
    static SelectionListActivity open(Intent intent) {
        return Robolectric.buildActivity(SelectionListActivity.class, intent).setup().get();
    }

    /**
     * Builds the row's view from the adapter and passes the position as the row id too, as the
     * list itself would for these adapters.
     */
    static void click(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.select_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * String.valueOf gives "null" for a null item instead of throwing, so an empty row still fails
     * as a mismatch.
     */
    static String row(Activity activity, int position) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.select_list)).getAdapter();
        return String.valueOf(adapter.getItem(position));
    }

    @Test
    public void aRegionIsPickedTwoLevelsDown() {
        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        // Without a preselection the top level opens with the whole-country row first, then the
        // states.
        assertEquals("Whole country", row(activity, 0));
        assertEquals("North State", row(activity, 1));

        // A state with regions under it does not end the picker. It descends: the title becomes
        // the state and row 0 is the state's own "All of" row.
        click(activity, 1);
        assertEquals("North State", activity.getTitle().toString());
        assertEquals("All of North State", row(activity, 0));
        // Row 1 of the state's level is a region with nothing below, so the click ends the picker
        // with it.
        click(activity, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RegionPathApiModel region = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT");
        assertEquals("Harbor City", region.getLabel());
        // The identifier joins each level's key and code in order, state 1 and then region 11.
        assertEquals("?state=1&region=11", region.getIdentifier().toString());
    }

    @Test
    public void theWholeCountryIsNullAndBackAtTheTopPicksNothing() {
        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        // The whole-country row ends the picker with RESULT_OK but no region.
        click(activity, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent().getParcelableExtra("RESULT"));

        activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        // Row 2 is a second state, so the picker descends one level.
        click(activity, 2);
        activity.onBackPressed();
        // Idles the looper for a second, so anything the back press posted with a delay has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back from a lower level only goes up a level; the picker stays open with the top list
        // shown again.
        assertFalse(activity.isFinishing());
        assertEquals("Whole country", row(activity, 0));
        activity.onBackPressed();
        // Back at the top level finishes with RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theDeepestLevelEndsThePickerWithoutTheWholeCountry() {
        // With "state" as the last argument the top list starts at North State, with no
        // whole-country row.
        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null, false, "state"));
        assertEquals("North State", row(activity, 0));
        // Row 1 is the second state; here a state ends the picker instead of descending, with
        // "?state=2".
        click(activity, 1);
        RegionPathApiModel region = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT");
        assertEquals("?state=2", region.getIdentifier().toString());
    }

    @Test
    public void aLevelTheTreeDoesNotHoldYetIsFetched() throws Exception {
        // The array is a holder the anonymous listener can write to.
        RegionTreeApiModel[] states = new RegionTreeApiModel[1];
        RegionApi.getInstance().getRegionSubtree("states", "1", null, new OnNetworkResponseListener<RegionTreeApiModel>() {
            @Override
            public void onResponse(RegionTreeApiModel response) {
                states[0] = response;
            }
        });
        await(() -> states[0] != null);
        // The region tree is replaced with this response, so the next level under the state at row
        // 2 is not held and must be fetched when picked.
        M.getDaoManager().getRegionTree().setTree(states[0].getLocations());

        SelectionListActivity activity = open(SelectionListActivity.newRegionIntent(RuntimeEnvironment.getApplication(), null));
        click(activity, 2);
        View list = activity.findViewById(R.id.select_list);
        // The list is hidden while the level loads and shown once the server answers.
        assertEquals(View.GONE, list.getVisibility());
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("All of South State", row(activity, 0));
        assertEquals("Sun Bay", row(activity, 1));
    }

    @Test
    public void aSubcategoryIsPicked() {
        SelectionListActivity activity = open(SelectionListActivity.newSearchCategoryIntent(RuntimeEnvironment.getApplication(), null));
        // "All categories" is row 0; row 2 is "Vehicles", which has subcategories.
        assertEquals("All categories", row(activity, 0));
        assertEquals("Vehicles", row(activity, 2));

        click(activity, 2);
        assertEquals("All in Vehicles", row(activity, 0));
        // Row 1 of the Vehicles level is a subcategory, which ends the picker with its code
        // "2020".
        click(activity, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2020", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
    }

    @Test
    public void theAllRowOfALevelPicksItsCategory() {
        // Opened with "2020" preselected, the list shows that code's level, with "Cars" at row 1.
        SelectionListActivity activity = open(SelectionListActivity.newInsertCategoryIntent(RuntimeEnvironment.getApplication(), "2020"));
        assertEquals("Cars", row(activity, 1));
        // Row 0 of a level is its "All" row and picks the category that owns the level, "2000".
        click(activity, 0);
        assertEquals("2000", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));

        // As the callers read a picked code: only the root, "all categories", has no parent.
        CategoryTreeDao tree = M.getDaoManager().getCategoryTree("insert_category_data");
        // Codes are told apart as the callers do: a category that has a parent, a subcategory, and
        // the root without a parent.
        assertTrue(DbCategoryNode.isCategory(tree.getByCode("2000")) && !TextUtils.isEmpty(tree.getByCode("2000").getParent()));
        assertTrue(DbCategoryNode.isSubCategory(tree.getByCode("2020")));
        assertTrue(TextUtils.isEmpty(tree.getRoot().getParent()));
    }

    @Test
    public void editedFiltersGoIntoTheMainListsSearchParameters() {
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        FiltersListView filters = (FiltersListView) activity.findViewById(R.id.filters_list);
        DualTextView price = (DualTextView) filters.getViewHandles().get("price").getView();
        price.setTextLeft("1000");
        price.setTextRight("5000");
        // The touch precedes validation; the out-of-range test relies on it to get its error
        // message.
        touch(activity);
        ((Spinner) ((ViewGroup) filters.getViewHandles().get("type").getView()).getChildAt(1)).setSelection(2);
        // Lets the spinner's selection callback, posted to the main looper, run before search.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.search_button).performClick();

        // Search ends the screen with RESULT_OK and writes the filters into the main list's search
        // parameters, price as a range and type as a single value.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, ParameterValue> parameters = M.getMainAdListManager().getSearchParameters().getFilterParameters();
        assertEquals(new DualParameterValue("1000", "5000"), parameters.get("price"));
        assertEquals(new SingleParameterValue("k"), parameters.get("type"));
    }

    @Test
    public void filtersSearchedUnchangedSearchEveryAdType() {
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        activity.findViewById(R.id.search_button).performClick();
        // Searching without edits puts no "type" key in the query, so every ad type is searched.
        assertNull(M.getMainAdListManager().getSearchParameters().getQueryStringMap().get("type"));
    }

    @Test
    public void listsFromADatabaseSeveralChoicesAndYesNoFiltersAreTaken() throws Exception {
        // Category 2020 is set on the main list first, so the filter screen shows that category's
        // brand, fuel and company-ad filters.
        M.getMainAdListManager().getSearchParameters().setCategory(
                M.getDaoManager().getCategoryTree("category_data").getByCode("2020"));
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        FiltersListView filters = (FiltersListView) activity.findViewById(R.id.filters_list);
        // The brand options arrive after the screen opens; the wait ends when the spinner holds
        // four entries.
        await(() -> ((Spinner) ((ViewGroup) filters.getViewHandles().get("car_brand").getView()).getChildAt(1)).getCount() == 4);
        ((Spinner) ((ViewGroup) filters.getViewHandles().get("car_brand").getView()).getChildAt(1)).setSelection(2);
        ((ViewGroup) filters.getViewHandles().get("fuel").getView()).getChildAt(3).performClick();
        ((ViewGroup) filters.getViewHandles().get("company_ad").getView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.search_button).performClick();
        Map<String, List<String>> query = M.getMainAdListManager().getSearchParameters().getQueryStringMap();
        // Each choice reaches the query as a one-item list: brand index 2, fuel 3, and company ad
        // as "true".
        assertEquals("[2]", String.valueOf(query.get("car_brand")));
        assertEquals("[3]", String.valueOf(query.get("fuel")));
        assertEquals("[true]", String.valueOf(query.get("company_ad")));
    }

    @Test
    public void theCategoryFilterTakesTheCategoryPickersChoice() {
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        FiltersListView filters = (FiltersListView) activity.findViewById(R.id.filters_list);
        // The category filter does not edit in place; it opens the category picker for a result.
        filters.getViewHandles().get("search_category").getView().performClick();

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("SEARCH_CATEGORIES", picker.getStringExtra("ENDPOINT_TYPE"));
        // The answer is delivered straight to the filter screen, as the picker would give it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RESULT", "2060"));
        // The row shows the picked code's label at child 1.
        assertEquals("Motorcycles", ((TextView) ((ViewGroup) filters.getViewHandles().get("search_category").getView()).getChildAt(1)).getText().toString());

        activity.findViewById(R.id.search_button).performClick();
        assertEquals("[2060]", String.valueOf(M.getMainAdListManager().getSearchParameters().getQueryStringMap().get("search_category")));
    }

    @Test
    public void aRangeOffTheDefinitionIsNotTakenAndShowsWhy() {
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        FiltersListView filters = (FiltersListView) activity.findViewById(R.id.filters_list);
        DualTextView price = (DualTextView) filters.getViewHandles().get("price").getView();
        // Only the lower price is set, to a value that the test expects to fail the range check.
        price.setTextLeft("1234");
        touch(activity);

        // After the touch, the price view's state carries the range error message.
        assertEquals("Enter a value in the range", ((ParameterView) price).getState().getErrorMessage());
        activity.findViewById(R.id.search_button).performClick();
        // A price that fails validation is left out of the filters when searching.
        assertNull(M.getMainAdListManager().getSearchParameters().getFilterParameters().get("price"));
    }

    /**
     * Radio option at the given position of a filter row, whose child 1 is its RadioGroup.
     */
    private static RadioButton radio(FiltersListView filters, String key, int position) {
        ViewGroup view = (ViewGroup) filters.getViewHandles().get(key).getView();
        return (RadioButton) ((RadioGroup) view.getChildAt(1)).getChildAt(position);
    }

    @Test
    public void nearMeSearchesAroundTheDevicesLocation() throws Exception {
        // Grants fine location first, so choosing near me goes straight to the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        // Option 1 of "viewby" is near me; option 0 is the region.
        radio((FiltersListView) activity.findViewById(R.id.filters_list), "viewby", 1).performClick();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5);
        location.setLongitude(-46.25);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's LocationManager hands the simulated GPS fix to listeners; idling delivers
        // it before search.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.search_button).performClick();
        Map<String, List<String>> query = M.getMainAdListManager().getSearchParameters().getQueryStringMap();
        // The query asks for proximity with the coordinates exactly as simulated.
        assertEquals("[proximity]", String.valueOf(query.get("viewby")));
        assertEquals("[-23.5]", String.valueOf(query.get("latitude")));
        assertEquals("[-46.25]", String.valueOf(query.get("longitude")));
    }

    @Test
    public void cancellingNearMeGoesBackToTheRegion() {
        SelectionListActivity activity = open(SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication()));
        FiltersListView filters = (FiltersListView) activity.findViewById(R.id.filters_list);
        // No permission is granted here, and choosing near me shows a dialog.
        radio(filters, "viewby", 1).performClick();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling puts the "viewby" choice back on the region option.
        assertTrue(radio(filters, "viewby", 0).isChecked());
    }

    @Test
    public void nearMeAsksOnTheScreenThatATurnRebuilt() {
        ActivityController<SelectionListActivity> controller = Robolectric.buildActivity(SelectionListActivity.class,
                SelectionListActivity.newFilterIntent(RuntimeEnvironment.getApplication())).setup();
        // Recreating, as a configuration change does, replaces the activity that controller.get()
        // returns.
        controller.recreate();
        radio((FiltersListView) controller.get().findViewById(R.id.filters_list), "viewby", 1).performClick();
        // The dialog's context may be wrapped, for instance by a theme, so the loop unwraps
        // ContextWrappers down to the activity.
        Context context = ShadowDialog.getLatestDialog().getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The dialog must belong to the rebuilt activity, not to the one the recreate destroyed.
        assertSame(controller.get(), context);
    }

    private static void touch(Activity activity) {
        // A single ACTION_DOWN at 0,0 with zero times and meta state is enough for the
        // interceptor; no ACTION_UP follows.
        activity.findViewById(R.id.touch_interceptor).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
