/*
 * Hosts the ad listing screen: it owns the search parameters of a remote ad list manager and lets
 * the user change region, category, filters and free-text search through picker activities and the
 * action-bar search view. A child fragment tagged "VISIBLE_FRAGMENT" is swapped between a native
 * ads list and a generic error screen. Picker results arrive in onActivityResult, which edits the
 * shared parameters and sets mState to 1, and the next onResume then re-activates the list and
 * clears the manager. The fragment listens on the message bus only between onResume and onPause.
 * mState and mFirstStart survive recreation through onSaveState and onLoadState, and saved
 * searches go through the account manager, with a login screen shown first when signed out.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.activities.SelectionListActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.automaticlocation.AutomaticLocationActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdListNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.MetaDataManagerCompletedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.NetworkStatusChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.RegionDataChangeMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.RemoteAdsResponseMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.PreferencesManager;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.database.SavedSearchesList;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.FiltersApiModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCode;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;
import com.oblera.scm.nextgenapp.nativeads.fragment.NativeAdsListFragment;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.InsertionFabClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.OpenCategoryChooserButtonClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adlist.OpenRegionChooserButtonClickedMessage;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ToggleServerDialogFragment;
import com.oblera.scm.nextgenapp.ui.listeners.OnReloadActionListener;
import com.oblera.scm.nextgenapp.ui.views.CustomSearchView;
import com.oblera.scm.nextgenapp.ui.views.typeface.CustomTypefaceButton;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Serves as the filters-state responder for its list fragment, answering search mode, balloon and
 * current parameters, and as a reload listener whose callback runs reload().
 */
public class AdBrowsingFragment extends StatefulFragment implements AdDisplayListFragment.FiltersStateResponder, OnReloadActionListener {

    /**
     * Used both as the logging tag and as the value returned by getFragmentTag.
     */
    public static final String TAG = AdBrowsingFragment.class.getSimpleName();
    /**
     * Obtained from the host activity in onCreate; every read or write of search parameters in
     * this fragment goes through it.
     */
    private RemoteAdListManager mAdListManager;
    /**
     * Stays true until firstStart runs once; it is saved under "FIRST_START" so a recreated
     * fragment does not load the default region again.
     */
    private boolean mFirstStart = true;

    /**
     * Set in onAttach and cleared in onDetach; used to put the current text search into the
     * activity title.
     */
    private OnAdListListener mOnAdListListener;

    /**
     * Static, so one value is shared by every instance; firstStart sets it to true only when a
     * default region was found.
     */
    private static boolean DEFAULT_REGION_FILTER_SET = false;

    /**
     * Menu items and the search view are looked up again in each onPrepareOptionsMenu, so they
     * stay null until the menu has been prepared once.
     */
    private MenuItem mSaveSearchMenuItem;
    private MenuItem mSearchMenuItem;
    private MenuItem mToggleServerMenuItem;
    private CustomSearchView searchView;

    /**
     * Assigned in onCreateView; the text setters check the region and category buttons for null
     * because they can run before the view exists.
     */
    private Button mSelectRegionButton;
    private Button mSelectCategoryButton;
    private Button mSelectFiltersButton;
    private CustomTypefaceButton mFloatingActionButton;

    /**
     * 0 means the list fragment is active, 1 means a picker changed the parameters and onResume
     * must reload, 2 means the error screen is shown.
     */
    private int mState = 0;
    /**
     * Makes the metadata-load error message appear at most once per onCreate.
     */
    private boolean mNetworkMessageRaised;

    /**
     * Both flags are set when a picker changes the category or region and are consumed by the next
     * onRemoteAdsResponse.
     */
    private boolean mCategoryWasChanged = false;
    private boolean mRegionWasChanged = false;
    /**
     * Mirrors the last category passed to setCategoryButtonText, so trackCategorySelected reports
     * the category shown on the button.
     */
    private DbCategoryNode mCategory;

    /**
     * The argument stored here is read by shouldShowLocationActivity to decide whether the
     * automatic location screen opens.
     */
    public static AdBrowsingFragment newInstance(boolean skipAutomaticLocation) {
        AdBrowsingFragment adBrowsingFragment = new AdBrowsingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SKIP_AUTO_LOCATION_ARGUMENT", skipAutomaticLocation);
        adBrowsingFragment.setArguments(bundle);
        return adBrowsingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The host activity must be a RemoteListManagerProvider; it gets this fragment's arguments
        // and returns the manager whose parameters the whole fragment edits.
        mAdListManager = (RemoteAdListManager) ((RemoteListManagerProvider) getActivity())
                .getRemoteListManager(getArguments());
        getActivity().supportInvalidateOptionsMenu();
        mNetworkMessageRaised = false;
        // Checked only on a fresh creation, so a fragment restored after rotation does not launch
        // the location screen again.
        if(savedInstanceState == null && shouldShowLocationActivity()){
            startLocationActivity();
        }
    }

    /**
     * True only when no region is set and the skip argument is false; a missing argument reads as
     * false, so the location screen opens.
     */
    private boolean shouldShowLocationActivity() {
        return mAdListManager.getSearchParameters().getRegion() == null && !getArguments().getBoolean
                ("SKIP_AUTO_LOCATION_ARGUMENT");
    }

    private void startLocationActivity() {
        Intent intent = new Intent(getActivity(), AutomaticLocationActivity.class);
        // Request code 1000: a cancel falls back to the region picker, and RESULT_OK delivers a
        // region under the "region" extra.
        startActivityForResult(intent, 1000);
    }

    private void startRegionActivity() {
        Intent intent = SelectionListActivity.newRegionIntent(getActivity(), null);
        // Request code 2 is the same code the region button uses, so both results go through
        // setSelectedRegion.
        startActivityForResult(intent, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layoutView = inflater.inflate(R.layout.fragment_ad_list, container, false);

        mSelectRegionButton = (Button) layoutView.findViewById(R.id.select_region);
        mSelectCategoryButton = (Button) layoutView.findViewById(R.id.select_categories);
        mSelectFiltersButton = (Button) layoutView.findViewById(R.id.select_filters);
        mFloatingActionButton = (CustomTypefaceButton) layoutView.findViewById(R.id.fragment_ad_list_fab);

        mSelectRegionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tracking message is posted before the picker starts, so each tap is counted
                // even if the picker is then cancelled.
                OpenRegionChooserButtonClickedMessage message = new OpenRegionChooserButtonClickedMessage();
                M.getMessageBus().post(message);

                Intent intent = SelectionListActivity.newRegionIntent(getActivity(), null);
                startActivityForResult(intent, 2);
                // Called right after starting the picker so the slide-up animation applies to that
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        mSelectCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenCategoryChooserButtonClickedMessage message = new OpenCategoryChooserButtonClickedMessage();
                M.getMessageBus().post(message);

                Intent intent = SelectionListActivity.newSearchCategoryIntent(getActivity(), null);
                // Request code 1: the result carries a category code under "RESULT".
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        mSelectFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SelectionListActivity.newFilterIntent(getActivity());
                // Request code 3: on RESULT_OK only the location coordinates are cleared and
                // mState becomes 1, so onResume reloads the list.
                startActivityForResult(intent, 3);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracking, required account fields and the launch of the insertion screen
                        // are handled in onAdInsertionButtonClicked.
                        onAdInsertionButtonClicked();
                    }
                });

        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error screen is shown when startup ended in a configuration error or mState is
        // already 2; otherwise the list fragment is put in place.
        if (StartupManager.getInstance().getStatus() == StartupManager.CONFIGURATION_ERROR
                || mState == 2) {
            activateErrorFragment();
        } else {
            activateCurrentListFragment();
        }
        RegionPathApiModel region = mAdListManager.getSearchParameters().getRegion();
        // firstStart runs now if a region is already set or the region tree is loaded; otherwise
        // it waits for a RegionDataChangeMessage in onRegionModelFetched.
        if (mFirstStart) {
            if (region != null) {
                firstStart();
            } else if (M.getDaoManager().getRegionTree().isLoaded()) {
                firstStart();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnAdListListener; a ClassCastException is turned into an
            // IllegalArgumentException, so a wrong host fails as soon as it attaches.
            mOnAdListListener = (OnAdListListener) getActivity();
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("This activity doesn't support this fragment.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnAdListListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so bus messages posted while the fragment is paused are
        // not received here.
        M.getMessageBus().register(this);
        // State 1 means a picker changed the parameters, so the list is re-activated and the
        // manager cleared; any other state only refreshes the menu.
        if (mState == 1) {
            activateCurrentListFragment();
            resetAdListManager();
        } else {
            refreshOptionsMenu();
        }
        if(mAdListManager!=null) {
            // Button texts and the title are rebuilt from the parameters; setRegionButtonText also
            // writes the region back into the parameters and, when it is not null, into
            // preferences.
            SearchParametersContainer params = mAdListManager.getSearchParameters();
            setCategoryButtonText(params.getCategory());
            setRegionButtonText(params.getRegion());
            String query = params.getTextSearch();
            mOnAdListListener.setActivityTitle(query);
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag("VISIBLE_FRAGMENT");

        // The floating button slides back after 350 ms unless the error screen is visible, where
        // activateErrorFragment moved it out of view.
        if(!(fragment instanceof GenericErrorFragment) && mFloatingActionButton != null){
            mFloatingActionButton.animate().setStartDelay(350).translationY(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(this);
    }

    @Subscribe
    public void onRegionModelFetched(RegionDataChangeMessage msg) {
        // The guard keeps firstStart from running twice, because firstStart clears mFirstStart
        // itself.
        if (mFirstStart) {
            firstStart();
        }
    }

    /**
     * Example: a saved id found in a loaded region tree gives the tree's region; an unloaded tree
     * or an unknown id gives a model built from the id and the saved label; no saved id leaves the
     * region null and nothing starts loading.
     */
    private void firstStart() {

        // Cleared first so later region messages or onActivityCreated calls skip this method.
        mFirstStart = false;
        PreferencesManager prefs = new PreferencesManager(getActivity());

        Identifier regionId = prefs.loadDefaultRegion();
        RegionPathApiModel region = null;
        if (regionId != null) {
            if (M.getDaoManager().getRegionTree().isLoaded()) {
                region = M.getDaoManager().getRegionTree().findRegion(regionId);
            } 
            if (region == null) {
                /* If the region is not in the disk fallback to using the previously saved label */
                String label = prefs.loadDefaultRegionLabel();
                region = new RegionPathApiModel(regionId, label);
            }
        }
        if (region != null) {
            // Puts the region into the search parameters before startLoading, so the first load
            // already filters by it.
            setRegionButtonText(region);
            startAdListManager();
            DEFAULT_REGION_FILTER_SET = true;
        } else {
            DEFAULT_REGION_FILTER_SET = false;
        }
    }

    @Subscribe
    public void onNetworkErrorMessage(AdListNetworkErrorMessage message) {
        ApiErrorResponse apiError = message.getError();
        // A VALIDATION_FAILED error only shows a message and leaves the list in place; any other
        // error, including a null error or error model, goes to activateErrorFragment.
        if (apiError != null && apiError.getErrorModel() != null && apiError.getErrorModel().error.code == ErrorCode.VALIDATION_FAILED) {
            Crouton.showText(getActivity(), getText(R.string.message_error_malformed_filters), CroutonStyle.ALERT);
        } else {
            activateErrorFragment();
        }
    }

    @Subscribe
    public void onNetworkErrorMessage(ConfigNetworkErrorMessage msg) {
        // isAdded keeps the message from being shown while detached, when getActivity returns
        // null.
        if (!mNetworkMessageRaised && this.isAdded()) {
            Crouton.showText(getActivity(), R.string.error_message_metadata_load_failed, CroutonStyle.ALERT);
            mNetworkMessageRaised = true;
        }
    }

    @Subscribe
    public void onConfigChangedMessageReceived(ConfigChangedMessage msg) {
        // The error screen appears only when no config came back and the load failed; the menu is
        // refreshed in every case.
        if (msg.getConfig() == null && msg.isFailed()) {
            activateErrorFragment();
        }
        refreshOptionsMenu();
    }

    @Subscribe
    public void onNetworkRestored(NetworkStatusChangedMessage msg) {
        // After reconnecting, the error state triggers a full reload, while an active list only
        // resumes its own paging.
        if (msg.isConnected()) {
            if (mState == 2) {
                reload();
            } else {
                ListingFragment listFragment = getListFragment();
                if (listFragment != null) {
                    listFragment.resumeOnError();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ad_list, menu);
    }

    /**
     * Example: no category gives SEARCH_WITH_NO_CATEGORY, a node with a parent gives
     * SEARCH_WITH_SUBCATEGORY, a top-level node gives SEARCH_WITH_CATEGORY.
     */
    private void reportSearchCategoryEvents() {
        DbCategoryNode category = mAdListManager.getSearchParameters().getCategory();
        EventType eventToReport;
        if (category == null) {
            eventToReport = EventType.SEARCH_WITH_NO_CATEGORY;
        } else {
            if (category.hasParent()) {
                eventToReport = EventType.SEARCH_WITH_SUBCATEGORY;
            } else {
                eventToReport = EventType.SEARCH_WITH_CATEGORY;
            }
        }
        M.getMessageBus().post(new EventBuilder()
                .setEventType(eventToReport)
                .setSearchParametersContainer((getParameterContainer()))
                .build());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu can be prepared while the fragment is detached, so a missing activity or menu
        // stops here.
        if (getActivity() == null || menu == null)
        {
            return;
        }

        mSearchMenuItem = menu.findItem(R.id.action_search);
        // If the inflated menu has no search item, the save and toggle items are not updated
        // either.
        if (mSearchMenuItem == null) {
            return;
        }

        // Get the custom search view from the action view of the search item
        searchView = (CustomSearchView) MenuItemCompat.getActionView(
                mSearchMenuItem).findViewById(R.id.fragment_ad_list_searchview);
        
        // The listeners are attached again on every prepare, replacing those attached before.
        searchView.setSubmitListener(new CustomSearchView.OnSubmitListener() {
            @Override
            public void onSearchSubmit(String query) {
                // The raw query is stored first, so the tracking event below already carries the
                // new text; the tracking event is sent only for non-blank queries.
                mAdListManager.getSearchParameters().setTextSearch(query);
                if (!TextUtils.isEmpty(query.trim())) {
                    M.getMessageBus().post(new EventBuilder()
                            .setEventType(EventType.SEARCH_TERM_SUBMITTED)
                            .setSearchParametersContainer(getParameterContainer())
                            .build());

                }
                // Order matters: the list is activated (mState 0), the manager is cleared, the
                // listing id is reset, and only then is the search view collapsed.
                mOnAdListListener.setActivityTitle(query);
                activateCurrentListFragment();
                resetAdListManager();
                onListParametersChanged();
                MenuItemCompat.collapseActionView(mSearchMenuItem);
            }

            @Override
            public void onSearchError(String error) {
                Crouton.showText(getActivity(), error, CroutonStyle.ALERT);
            }

        });

        MenuItemCompat.setOnActionExpandListener(mSearchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // The view is prefilled with the current text search each time it expands.
                        searchView.setText(mAdListManager.getSearchParameters().getTextSearch());
                        searchView.requestFocus();
                        Utils.showSoftKeyboard(AdBrowsingFragment.this.getActivity());
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        Utils.hideSoftKeyboard(AdBrowsingFragment.this.getActivity());

                        String query = searchView.getText().toString();
                        // Example: the stored search is "sofa" and the user empties the field
                        // before collapsing, so an empty query is submitted through the search
                        // view; if both are empty nothing is submitted.
                        if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(mAdListManager.getSearchParameters().getTextSearch())) {
                            searchView.submit("");
                        }
                        return true;
                    }
                });

        mSaveSearchMenuItem = menu.findItem(R.id.action_save_search);
        mToggleServerMenuItem = menu.findItem(R.id.action_toggle_server);
        
        // Run last, after the save-search and toggle-server items have been looked up.
        enableDisableMenuItems();
    }

    @Override
    public boolean isInSearchMode() {
        // True only for text that is not blank after trimming; "  " or null both count as not in
        // search mode.
        if (mAdListManager==null || mAdListManager.getSearchParameters() == null) {
            return false;
        } else {
            String textSearch = mAdListManager.getSearchParameters().getTextSearch();
            return textSearch != null && !TextUtils.isEmpty(textSearch.trim());
        }
    }

    @Override
    public boolean shouldListShowTheBalloon() {
        // The list hosted here never shows the balloon.
        return false;
    }

    @Override
    public SearchParametersContainer getSearchParametersContainer() {
        return getParameterContainer();
    }

    /**
     * The save item's title and icon show the opposite action: remove when the current search is
     * saved, save otherwise.
     */
    private void enableDisableMenuItems() {
        if (mSaveSearchMenuItem != null && getActivity() != null) {
            if (currentSearchIsSaved()) {
                mSaveSearchMenuItem.setTitle(getString(R.string.action_remove_search));
                mSaveSearchMenuItem.setIcon(R.drawable.ic_action_favourites_2_purple);
            } else {
                mSaveSearchMenuItem.setTitle(getString(R.string.action_save_search));
                mSaveSearchMenuItem.setIcon(R.drawable.ic_action_favourites_purple);
            }
        }
        // Hide Toggle server menu option in Release build
        if (ConfigContainer.getConfig().isReleaseBuildType()) {
            // Release builds hide and disable the toggle-server item; other builds leave it as
            // inflated.
            mToggleServerMenuItem.setEnabled(false);
            mToggleServerMenuItem.setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled automatic location screen falls back to the manual region
        // picker. The RESULT_OK switch below is checked separately.
        if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED) {
            startRegionActivity();
        }

        // Request code 400 is handled whatever the result code; a "position" extra scrolls the
        // current list to that index.
        if (requestCode == 400) {
            if (data != null
                && data.getExtras() != null
                && data.getExtras().containsKey("position")) {
                int position = data.getExtras().getInt("position");
                ListingFragment listFragment = getListFragment();
                if (listFragment != null) {
                    listFragment.requestScrollTo(position);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // Request code 300 comes back from the login screen opened by the save-search
                // item, so a successful login completes the save.
                case 300:
                    saveSearch();
                    break;

                case 1000:
                    // The automatic location screen returns its region under "region", while the
                    // region picker uses "RESULT".
                    RegionPathApiModel automaticLocationRegion = (RegionPathApiModel) data.getExtras().getParcelable("region");
                    setSelectedRegion(automaticLocationRegion);
                    break;

                case 1:
                    // Intent data is a category code
                    String code = data.getExtras().getString("RESULT");
                    // The code is resolved in the "category_data" tree; a node with an empty
                    // parent is treated as no category, so picking it clears the category filter.
                    DbCategoryNode category = M.getDaoManager().getCategoryTree("category_data").getByCode(code);
                    if (TextUtils.isEmpty(category.getParent())) {
                        category = null;
                    }
                    DbCategoryNode oldCategory = mAdListManager.getSearchParameters().getCategory();
                    // Example: old null and new null means unchanged; old set and new null means
                    // changed; otherwise equals decides.
                    boolean changed = (category == null && oldCategory != null)
                                   || (category != null && !category.equals(oldCategory));
                    if (changed) {
                        setCategoryButtonText(category);
                        mAdListManager.getSearchParameters().setCategory(category);

                        // mState 1 makes onResume reload; filters are cleared because they applied
                        // to the previous category; the flag lets the next ad response track the
                        // selection.
                        mState = 1;
                        onListParametersChanged();
                        mAdListManager.getSearchParameters().clearFilterParameters();
                        mCategoryWasChanged = true;
                    }
                    break;

                case 2:
                    // Intent data is a region
                    RegionPathApiModel newRegion = (RegionPathApiModel) data.getExtras().getParcelable("RESULT");
                    // The listing id is reset after a region result even when setSelectedRegion
                    // found the region unchanged.
                    setSelectedRegion(newRegion);
                    onListParametersChanged();
                    break;

                case 3:
                    // mState is set without checking what changed, so every accepted filter result
                    // reloads the list on resume.
                    mAdListManager.getSearchParameters().setLocationCoordinates(null);
                    mState = 1;
                    break;
            }
        }
    }

    /**
     * When parameters of the search change, "start a new search" to reset the saved configurations
     */
    private void onListParametersChanged(){
        SearchParametersContainer params = M.getMainAdListManager().getSearchParameters();
        params.setAdListingId(null);
        M.getMainAdListManager().setSearchParameters(params);
    }

    /**
     * @param newRegion the region to be set. Might be null!
     */
    private void setSelectedRegion(RegionPathApiModel newRegion) {
        RegionPathApiModel oldRegion = mAdListManager.getSearchParameters().getRegion();

        // Regions are compared by identifier only: both null or equal ids means unchanged, so a
        // differing label alone does not count as a change.
        boolean changed = (newRegion == null && oldRegion != null)
                       || (newRegion != null && oldRegion == null)
                       || (newRegion != null && oldRegion != null && !newRegion.getIdentifier()
                            .equals(oldRegion.getIdentifier()));
        if (changed) {
            // Reset the region filters and the sort order for the new region
            FiltersApiModel filters = M.getConfigManager().getFilters();
            if (filters != null) {
                mAdListManager.getSearchParameters().resetRegionFilters(filters.listingFilters);
            }
            mAdListManager.getSearchParameters().getFilterParameters().remove("sort");
            // Stores the new region in the parameters and, if it is not null, as the default
            // region in preferences.
            setRegionButtonText(newRegion);
            mState = 1;
            mRegionWasChanged = true;
        } else {
            // An unchanged region shows the tutorial right away; a changed one defers it until the
            // next ad response through mRegionWasChanged.
            showNeighbourhoodTutorialIfNecessary();
        }
    }

    private void trackCategorySelected() {
        EventBuilder eventBuilder = new EventBuilder();

        // Subcategory is checked before category; anything else, including a null mCategory, is
        // reported as all categories.
        if (DbCategoryNode.isSubCategory(mCategory)) {
            eventBuilder.setEventType(EventType.CATEGORY_SELECTED_SUBCATEGORY);
        }
        else if (DbCategoryNode.isCategory(mCategory)) {
            eventBuilder.setEventType(EventType.CATEGORY_SELECTED_CATEGORY);
        }
        else {
            eventBuilder.setEventType(EventType.CATEGORY_SELECTED_ALL);
        }

        eventBuilder.setSearchParametersContainer(mAdListManager.getSearchParameters());
        eventBuilder.setCategory(mCategory);

        M.getMessageBus().post(eventBuilder.build());
    }

    @Subscribe
    public void onRemoteAdsResponse(RemoteAdsResponseMessage msg) {
        // Both flags are cleared after each response, so each picker change is tracked once, on
        // the first response after it.
        if(mRegionWasChanged){
            showNeighbourhoodTutorialIfNecessary();
        }
        mRegionWasChanged = false;
        if(mCategoryWasChanged){
            trackCategorySelected();
        }
        mCategoryWasChanged = false;
        // A null container counts as not the first page; page numbers 0 and 1 both count as first.
        final boolean isFirstPage = getParameterContainer() != null && getParameterContainer().getPageNumber() <= 1;
        // reportSearchCategoryEvents should only run if in search mode and it's the first page of the results
        if (isInSearchMode() && isFirstPage) {      
            reportSearchCategoryEvents();
            reportSearchResultsNumber(msg);
        }

    }

    private boolean shouldShowNeighbourhoodTutorial(PreferencesManager pm) {
        // The stored count is incremented after each showing, so counts 0 and 1 pass and the
        // tutorial is shown at most twice.
        return pm.getNumberOfTimesNeighbourhoodTutorialWasShown() < 2;
    }

    private void startTutorialActivity() {
        // No tutorial screen is opened yet
    }

    /**
     * Open the neighbourhood tutorial only twice.
     */
    private void showNeighbourhoodTutorialIfNecessary() {
        PreferencesManager preferencesManager = new PreferencesManager(getActivity());
        if (shouldShowNeighbourhoodTutorial(preferencesManager)) {
            startTutorialActivity();
            preferencesManager.incrementNumberOfTimesNeighbourhoodTutorialWasShown();
        }
    }


    /**
     * Uses the parameters carried by the response message rather than this fragment's current
     * ones.
     */
    private void reportSearchResultsNumber(RemoteAdsResponseMessage msg) {
        M.getMessageBus().post(new EventBuilder()
                .setEventType(EventType.SEARCH_RESULT_NUMBER)
                .setSearchParametersContainer(msg.getSearchParametersContainer())
                .build());
    }

    @Subscribe
    public void onMetaDataManagerCompleted(MetaDataManagerCompletedMessage msg) {
        refreshOptionsMenu();
    }

    /**
     * Besides the button text, this writes the region into the search parameters and, when it is
     * not null, saves its identifier and label as the default region; a null region resets the
     * label to the picker text and leaves preferences unchanged.
     */
    private void setRegionButtonText(RegionPathApiModel region) {
        String label = getResources().getString(R.string.action_region_picker);
        if (region != null) {
            PreferencesManager preferencesManager = new PreferencesManager(getActivity());
            label = region.getLabel();
            preferencesManager.saveDefaultRegion(region.getIdentifier());
            preferencesManager.saveDefaultRegionLabel(label);
        }
        mAdListManager.getSearchParameters().setRegion(region);
        if (mSelectRegionButton != null) {
            mSelectRegionButton.setText(label);
        }
    }

    private void setCategoryButtonText(DbCategoryNode category) {
        // mCategory is updated even when the button does not exist yet; the search parameters are
        // not changed here, callers set the category themselves.
        mCategory = category;
        if (mSelectCategoryButton != null) {
            if (category == null) {
                mSelectCategoryButton.setText(getResources().getString(R.string.action_category_picker));
            } else {
                mSelectCategoryButton.setText(category.getLabel());
            }
        }
    }

    private void reload() {
        // With startup fully done only the list manager is cleared; otherwise startup is told a
        // connection is available. The list fragment is activated in both cases.
        if (StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION) {
            mAdListManager.clear();
        } else {
            StartupManager.getInstance().notifyConnectionAvailable();
        }
        activateCurrentListFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_save_search:
                // A signed-out user is sent to login with request code 300, and onActivityResult
                // calls saveSearch on RESULT_OK; a signed-in user toggles between saving and
                // removing.
                if (M.getAccountManager().isSignedIn()) {
                    if (currentSearchIsSaved()) {
                        unsaveSearch();
                    } else {
                        saveSearch();
                    }
                } else {
                    startActivityForResult(LoginActivity.newIntent(getActivity()),
                                           300);
                }

                break;

            case R.id.action_toggle_server:
                ToggleServerDialogFragment dialog = new ToggleServerDialogFragment();
                dialog.show(getChildFragmentManager(), dialog.getTag());
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void onAdInsertionButtonClicked() {
        // The origin title is fixed, since this button lives only on the listing screen.
        M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_OPEN_AD_INSERTION_FROM_FLOATING_BUTTON)
                                            .setOriginPageTitle("Anuncios")
                                            .build());

        InsertionFabClickedMessage message = new InsertionFabClickedMessage();
        M.getMessageBus().post(message);

        // The insertion screen gets the account fields the config requires before an ad can be
        // inserted.
        String[] adInsertionRequiredAccountFields = ConfigContainer.getConfig().getAdInsertionRequiredAccountFields();
        Intent adInsertionIntent = InsertAdActivity.newIntent(getActivity(), adInsertionRequiredAccountFields);
        startActivity(adInsertionIntent);
    }

    /**
     * The CLICK_SAVE_SEARCH event is posted after every branch; each failing branch also posts
     * CLICK_SAVE_SEARCH_UNSUCCESSFUL.
     */
    private void saveSearch() {
        AccountManager accountManager = M.getAccountManager();
        SearchParametersContainer params = mAdListManager.getSearchParameters();
        SavedSearchesList savedSearches = accountManager.getSavedSearchesList();

        if (!currentSearchIsSaved()) {
            // Example: with 49 saved searches the current one is added; at 50 the limit message
            // appears and nothing is stored.
            if (savedSearches.size() < 50) {
                boolean success = savedSearches.add(params);

                if (success) {
                    Crouton.makeText(getActivity(),
                            getResources().getString(R.string.message_search_saved),
                            CroutonStyle.CONFIRM, R.id.ad_list_container).show();
                    // Refreshing makes enableDisableMenuItems switch the save item to its remove
                    // title and icon.
                    refreshOptionsMenu();
                } else {
                    Logger.error(TAG, "Unable to add saved search to database");
                    Crouton.makeText(getActivity(),
                            getResources().getString(R.string.generic_technical_error_message),
                            CroutonStyle.ALERT, R.id.ad_list_container).show();
                    tagSaveSearchUnsuccessful();
                }

            } else { // User has already saved 50 searches
                Crouton.makeText(getActivity(),
                        getResources().getString(R.string.message_error_save_search_limit_exceeded),
                        CroutonStyle.INFO,
                        R.id.ad_list_container).show();
                tagSaveSearchUnsuccessful();
            }
        } else { // Current search is already saved
            Crouton.showText(getActivity(),
                    getResources().getString(R.string.message_error_search_not_saved), CroutonStyle.INFO,
                    R.id.ad_list_container);
            tagSaveSearchUnsuccessful();
        }

        M.getMessageBus().post(new EventBuilder()
                .setEventType(EventType.CLICK_SAVE_SEARCH)
                .setSearchParametersContainer(getParameterContainer())
                .build());
    }

    private void tagSaveSearchUnsuccessful() {
        M.getMessageBus().post(new EventBuilder()
                .setEventType(EventType.CLICK_SAVE_SEARCH_UNSUCCESSFUL)
                .setSearchParametersContainer((getParameterContainer()))
                .build());
    }

    /**
     * The CLICK_DELETE_SAVED_SEARCH event is posted after every branch, with the current
     * parameters.
     */
    private void unsaveSearch() {
        AccountManager accountManager = M.getAccountManager();
        SearchParametersContainer params = mAdListManager.getSearchParameters();
        SavedSearchesList savedSearches = accountManager.getSavedSearchesList();

        if (currentSearchIsSaved()) {
            boolean success = savedSearches.remove(params);

            if (success) {
                Crouton.makeText(getActivity(),
                        getResources().getString(R.string.message_search_unsaved),
                        CroutonStyle.CONFIRM, R.id.ad_list_container).show();
                // Refreshing switches the save item back to its save title and icon.
                refreshOptionsMenu();
            } else { // Unable to remove a search
                Logger.error(TAG, "Unable to remove a search");
                Crouton.makeText(getActivity(),
                        getResources().getString(R.string.generic_technical_error_message),
                        CroutonStyle.ALERT, R.id.ad_list_container).show();
            }

        } else { // Saved search was not found in list
            Crouton.showText(getActivity(),
                    getResources().getString(R.string.message_error_search_not_removed), CroutonStyle.INFO,
                    R.id.ad_list_container);
        }

        M.getMessageBus().post(new EventBuilder()
                .setEventType(EventType.CLICK_DELETE_SAVED_SEARCH)
                .setSearchParametersContainer(params)
                .build());
    }

    /**
     * The saved-search list is looked up by equality on the current search parameters.
     */
    private boolean currentSearchIsSaved() {
        // Reports unsaved unless the manager exists, the config is loaded, the user is signed in
        // and the list exists. Menu state and saveSearch both depend on this.
        return mAdListManager != null && M.getConfigManager().getStatus() == ConfigManager.STATUS_LOADED
            && M.getAccountManager().getSavedSearchesList() != null
            && M.getAccountManager().isSignedIn()
            && M.getAccountManager().getSavedSearchesList().contains(mAdListManager.getSearchParameters());
    }

    private void activateCurrentListFragment() {
        // mState becomes 0 even when the fragment is not added and no transaction runs.
        mState = 0;
        if (isAdded()) {
            NativeAdsListFragment fragment = getListFragment();
            // An existing list fragment is reused; only when the error screen or nothing is
            // showing is a new one created starting at index 0.
            if (fragment == null) {
                int indexToMove = 0;
                fragment = NativeAdsListFragment.newInstance(indexToMove);
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction builder = manager.beginTransaction()
                        .replace(R.id.ad_list_container, fragment, "VISIBLE_FRAGMENT")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                builder.commit();
            }

            if (mFloatingActionButton != null) {
                mFloatingActionButton.animate().translationY(0);
            }
            // The listener is set on each call, so a reused or new list fragment asks this
            // fragment about search mode.
            fragment.setOnSearchModeListener(this);
            refreshOptionsMenu();
        }

    }

    private void activateErrorFragment() {
        ListingFragment listingFragment = getListFragment();
        // The error screen replaces the list only when there is no list or it has no items; a list
        // that shows ads stays and mState keeps its value.
        if (listingFragment == null || listingFragment.getListManager().getCount() <= 0) {
            mState = 2;
            if (isAdded()) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("VISIBLE_FRAGMENT");

                //If the current fragment is already an ErrorFragment. Don't replace it
                if (!(fragment instanceof GenericErrorFragment)) {

                    GenericErrorFragment errorFragment = GenericErrorFragment.newInstance();
                    errorFragment.setTitle(getResources().getString(R.string.list_notification_error_message));
                    errorFragment.setSubtitle(
                        getResources().getString(R.string.list_notification_error_message_details));
                    errorFragment.setRetryButton(true);

                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction builder = manager.beginTransaction()
                            .replace(R.id.ad_list_container, errorFragment, "VISIBLE_FRAGMENT")
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    builder.commit();
                    if (mFloatingActionButton != null) {
                        // The floating button is pushed out of view by the configured offset, and
                        // onResume and activateCurrentListFragment bring it back.
                        mFloatingActionButton.animate().translationY(getResources().getDimensionPixelSize(R.dimen.fab_translation_hide));
                    }
                }

            }
        }
    }

    private void refreshOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    private void resetAdListManager() {
        // Clearing the manager is paired with a menu refresh so the save item reflects the new
        // search.
        mAdListManager.clear();
        refreshOptionsMenu();
    }

    private void startAdListManager() {
        mAdListManager.startLoading();
        refreshOptionsMenu();
    }

    /**
     * @return the ads list fragment or <code>null</code> if it's not present
     */
    private NativeAdsListFragment getListFragment() {
        // Returns null whenever the visible child is the error screen or nothing has been added
        // yet.
        Fragment visibleFragment = getChildFragmentManager().findFragmentByTag("VISIBLE_FRAGMENT");
        visibleFragment = visibleFragment instanceof NativeAdsListFragment
                          ? (NativeAdsListFragment) visibleFragment
                          : null;
        return (NativeAdsListFragment) visibleFragment;
    }

    /**
     * Implemented by the host activity, as enforced in onAttach.
     */
    public interface OnAdListListener {
        public void setActivityTitle(CharSequence title);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * As an Otto producer, this hands the current search parameters to each subscriber of that
     * type that registers while this fragment is registered.
     */
    @Produce
    public SearchParametersContainer getParameterContainer() {
        return mAdListManager.getSearchParameters();
    }

    @Override
    public void onSaveState(Bundle state) {
        // Only the state and the first-start flag are saved; the search parameters stay in the
        // list manager.
        state.putInt("STATE", mState);
        state.putBoolean("FIRST_START", mFirstStart);
    }

    @Override
    public void onLoadState(Bundle state) {
        // Keys are checked first, so a missing key keeps the field's default of 0 or true.
        if (state.containsKey("STATE")) {
            mState = state.getInt("STATE");
        }
        if (state.containsKey("FIRST_START")) {
            mFirstStart = state.getBoolean("FIRST_START");
        }
    }

    @Override
    public void onReloadPetitionLaunched() {
        // Any reload request from a child screen goes through reload(), which re-activates the
        // list in both startup states.
        reload();
    }

}
