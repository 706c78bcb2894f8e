package com.oblera.scm.nextgenapp.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.ui.fragments.selectors.CategorySelectFragment;
import com.oblera.scm.nextgenapp.ui.fragments.selectors.FiltersSelectFragment;
import com.oblera.scm.nextgenapp.ui.fragments.selectors.RegionSelectFragment;
import com.oblera.scm.nextgenapp.ui.fragments.selectors.TreeSelectFragment;

/**
 * Hosts a picker: regions, search or insertion categories, or the search filters. The intent's
 * extras are the picker fragment's arguments; the choice comes back as the activity's result
 * ("RESULT").
 */
public class SelectionListActivity extends SingleFragmentActivity {

    public static Intent newRegionIntent(Context context, RegionPathApiModel current) {
        return newRegionIntent(context, current, true);
    }

    public static Intent newRegionIntent(Context context, RegionPathApiModel current, boolean includeAll) {
        return newRegionIntent(context, current, includeAll, null);
    }

    /**
     * A region picker starting at the level of the current region, with the whole country as its
     * first row when includeAll, and regions down to the deepestLevel (null: the config's level).
     */
    public static Intent newRegionIntent(Context context, RegionPathApiModel current, boolean includeAll,
                                         String deepestLevel) {
        return newIntent(context, ConfigManager.MetaDataType.REGIONS, R.string.select_region_title)
                .putExtra("SELECTED_PARAMETER", current)
                .putExtra("INCLUDE_ALL", includeAll)
                .putExtra("REGION_SELECT_LEVEL", deepestLevel);
    }

    public static Intent newSearchCategoryIntent(Context context, String selectedCode) {
        return newIntent(context, ConfigManager.MetaDataType.SEARCH_CATEGORIES, R.string.select_category_title)
                .putExtra("SELECTED_PARAMETER", selectedCode);
    }

    public static Intent newInsertCategoryIntent(Context context, String selectedCode) {
        return newIntent(context, ConfigManager.MetaDataType.INSERT_CATEGORIES, R.string.select_category_title)
                .putExtra("SELECTED_PARAMETER", selectedCode);
    }

    public static Intent newFilterIntent(Context context) {
        return newIntent(context, ConfigManager.MetaDataType.FILTERS, R.string.filters_dialog_title);
    }

    private static Intent newIntent(Context context, ConfigManager.MetaDataType type, int title) {
        return new Intent(context, SelectionListActivity.class)
                .putExtra("ENDPOINT_TYPE", type.name())
                .putExtra("TITLE", context.getString(title));
    }

    @Override
    protected Fragment createFragment() {
        Fragment fragment;
        switch (ConfigManager.MetaDataType.valueOf(getIntent().getStringExtra("ENDPOINT_TYPE"))) {
            case REGIONS:
                fragment = RegionSelectFragment.newInstance();
                break;
            case FILTERS:
                fragment = FiltersSelectFragment.newInstance();
                break;
            default:
                fragment = CategorySelectFragment.newInstance();
                break;
        }
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /**
     * Back goes up one level of a tree picker, and leaves it from the top.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getFragment();
        if (fragment instanceof TreeSelectFragment) {
            ((TreeSelectFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
