/*
 * Shows an editable list of search filters, fills it when filter data arrives over the message
 * bus, and writes the chosen values back into the shared search parameters when the search button
 * is pressed. On the first non-null filter data a SearchParameterManager is built from the filter
 * definitions and the current search parameters, then reused; FiltersListView reads and edits it.
 * Switching view-by to proximity starts a latitude/longitude presenter, which either stores
 * coordinates in the search parameters or, on cancel, resets view-by to location. Tapping the
 * category filter opens a selection activity whose result, request code 1, replaces the category
 * value. The instance is retained, so fields outlive view recreation, and bus handlers run only
 * between onResume and onPause.
 */
package com.oblera.scm.nextgenapp.ui.fragments.selectors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.SelectionListActivity;
import com.oblera.scm.nextgenapp.automaticlocation.AutomaticLocationContract;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongContract;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongDialogView;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongModel;
import com.oblera.scm.nextgenapp.automaticlocation.nearme.LatLongPresenter;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.SearchFilterDataChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ViewMotionEventMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.backend.managers.SearchParameterManager;
import com.oblera.scm.nextgenapp.models.FiltersApiModel;
import com.oblera.scm.nextgenapp.models.LatLong;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.ui.fragments.StatefulFragment;
import com.oblera.scm.nextgenapp.ui.views.FiltersListView;
import com.oblera.scm.nextgenapp.utils.RunnableScheduler;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class FiltersSelectFragment extends StatefulFragment implements LatLongContract.FragmentContract,
		FiltersListView.FilterClickListener, FiltersListView.OnChangedViewByToProximityListener {
	/**
	 * Returned by getFragmentTag.
	 */
	private static final String TAG = FiltersSelectFragment.class.getSimpleName();

    private FiltersListView mFiltersListView;

	private ProgressWheel mProgressBar;
	private TextView mErrorMessage;
	private Button mSearchButton;

	public static FiltersSelectFragment newInstance() {
        FiltersSelectFragment fragment = new FiltersSelectFragment();
		return fragment;
	}

	/**
	 * Decides which of the progress wheel, error text, search button and list are visible; the
	 * current value is also read when the options menu is built.
	 */
	enum State {
		EMPTY, LOADED, LOADING, ERROR
	}

	/**
	 * Set to LOADED by populateList and to ERROR by onNetworkError.
	 */
	private State mState = State.EMPTY;
	
	// Container to keep the actual params set
	private SearchParametersContainer mSearchParametersContainer;
	/**
	 * Kept only across saved state, stored by name in onSaveState and parsed back in onLoadState.
	 */
	private ConfigManager.MetaDataType mEndpointType;
	/**
	 * Null until the first non-null filter data arrives; because the instance is retained it
	 * survives view recreation, so later data only re-applies descriptions and keeps the user's
	 * edits.
	 */
	private SearchParameterManager mManager;
	/**
	 * Null until onCreateOptionsMenu runs, which is why every layout method checks it.
	 */
	private MenuItem mClearFiltersMenuItem;
    /**
     * Created once in onCreate and reused by each presenter built in onCreateView.
     */
    private LatLongContract.ModelContract mLatLongModel;
    private LatLongContract.PresenterFragmentContract mLatLongPresenter;
    private AutomaticLocationContract.ViewContract mLatLongView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The whole view tree, and every view field below, is rebuilt on each call while the
		// non-view fields persist.
		View v = inflater.inflate(R.layout.parameter_list, container, false);
		getActivity().setTitle(R.string.filters_dialog_title);

		mProgressBar = (ProgressWheel) v.findViewById(R.id.progressBar);

		// Re-read on every view creation; setActivityResultFromParamsChange compares against it
		// and writes into it.
		mSearchParametersContainer = M.getMainAdListManager().getSearchParameters();

		// The retained fragment still points at the list from the previous view tree; that list is
		// reset before the field is pointed at the new one.
		if (mFiltersListView != null) {
            mFiltersListView.reset();
		}
        mFiltersListView = (FiltersListView) v.findViewById(R.id.filters_list);
        mFiltersListView.setOnChangedViewByToProximityListener(this);

        // A new presenter is needed here because the dialog view needs the current activity; the
        // model from onCreate is handed the new presenter, replacing the previous one.
        mLatLongView = new LatLongDialogView(getActivity());
        LatLongPresenter latLongPresenter = new LatLongPresenter(mLatLongModel, mLatLongView, this, M.getMessageBus());
        mLatLongPresenter = latLongPresenter;
        mLatLongModel.setPresenter(latLongPresenter);
        mLatLongView.setPresenter(latLongPresenter);

		mSearchButton = (Button) v.findViewById(R.id.search_button);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result must be set before finish so the caller receives it.
				setActivityResultFromParamsChange();
				Utils.hideSoftKeyboard(getActivity());
                getActivity().finish();
			}
		});

		mErrorMessage = (TextView) v.findViewById(R.id.error_message);
		mErrorMessage.setVisibility(View.GONE);

		// Touches on the interceptor are broadcast without being consumed, so the views under it
		// still get them.
		setTouchInterceptor(v);
		
        return v;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and only request code 1, the code onFilterClick
        // starts the category picker with.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setCategoryFilterValueFromActivityResult(data);
                    break;
            }
        }
    }

    private void setCategoryFilterValueFromActivityResult(Intent data) {
        // Requires mManager to exist and to hold a "search_category" state.
        String categoryCode = data.getExtras().getString("RESULT");

        ParameterState viewByParameterState = mManager.getState().get("search_category");

        // The old value is captured before the overwrite so the list view is told both.
        ParameterValue oldValue = viewByParameterState.getValues();
        ParameterValue<String> newValue = new SingleParameterValue(categoryCode);
        viewByParameterState.setValues(newValue);
        mFiltersListView.onParameterChange(viewByParameterState.getDefinition(), newValue, oldValue);
    }

    /**
	 * Sets the activity result code to RESULT_OK if the filter parameters have changed, and updates
	 * the search parameters container
	 */
	private void setActivityResultFromParamsChange() {
		// Stays cancelled when no manager exists yet, since filters never loaded, or when nothing
		// changed.
		int result = Activity.RESULT_CANCELED;
		
		if (mManager != null) {
            Map<String, ParameterValue> updatedValues = mManager.getUpdatedParameterValues();
            Map<String, ParameterDefinition> parameterDefinitionMap = mManager.getParameterDefinitions();

            // Map equality compares keys and values, so if the user edited nothing the container
            // is left untouched and no events are posted.
            if (!updatedValues.equals(mSearchParametersContainer.getFilterParameters())) {
                result = Activity.RESULT_OK;

                mSearchParametersContainer.setFilterParameters(updatedValues);
                mSearchParametersContainer.setFilterParametersDefinitions(parameterDefinitionMap);

                // User has applied some of the following filter set
                for(String key : updatedValues.keySet()) {
                    // Keys match constants after upper-casing: "viewby" becomes VIEWBY and posts
                    // FILTERS_SET_VIEWBY; a key with no constant yields null and posts nothing.
                    // One event is posted per matching key.
                    FilterParams filter = FilterParams.from(key);
                    if ( filter != null ) {
                        M.getMessageBus().post(
                                new EventBuilder()
                                        .setSearchParametersContainer(mSearchParametersContainer)
                                        .setEventType(filter.mEventToSend)
                                        .build());
                    }
                }
            }
		}
		// Set on every path, so a press with no changes still reports RESULT_CANCELED.
		getActivity().setResult(result);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering only while resumed means subscribed handlers never touch the views while
		// paused.
		M.getMessageBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		M.getMessageBus().unregister(this);
	}

	/**
	 * Forwards touch events on the interceptor view to the message bus without consuming them.
	 */
	private void setTouchInterceptor(View container) {
		FrameLayout touchInterceptor = (FrameLayout) container.findViewById(R.id.touch_interceptor);
		touchInterceptor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				M.getMessageBus().post(new ViewMotionEventMessage(event));
				// False leaves the touch unconsumed for the views below.
				return false;
			}
		});
	}

	/**
	 * SUBSCRIBED MESSAGES
	 */
	@Subscribe
	public void onFilterDataChanged(SearchFilterDataChangedMessage msg) {
		// Filters are fetched again on every message; a null result leaves the list and state as
		// they were.
		populateList(M.getConfigManager().getFilters());
	}

	/**
	 * On filter data changed, this method updates the list of filters view
	 * with the new data.
	 */
	private void populateList(FiltersApiModel filters) {
		if (filters != null) {
			// First data: the manager is seeded with the current region, category, filter values
			// and their definitions. Later data only replaces the descriptions.
			if (mManager == null) {
				SearchParametersContainer searchParameters = M.getMainAdListManager().getSearchParameters();
				mManager = new SearchParameterManager(
						filters.listingFilters,
						searchParameters.getRegion(),
						searchParameters.getCategory(), searchParameters.getFilterParameters(),
                        searchParameters.getFilterParametersDefinitions());
			} else {
				mManager.applyFiltersDescription(filters.listingFilters);
			}

            setState(State.LOADED);

			// The manager, listener and refresh are re-applied on every update, so a list view
			// recreated in onCreateView is wired up again.
			mFiltersListView.setManager(mManager);
            mFiltersListView.setFilterClickListener(this);
            mFiltersListView.refresh();
		}
	}

	private void setState(State state) {
        mState = state;
		switch (state) {
		case EMPTY:
			showEmptyLayout();
			break;
		case LOADED:
			showLoadedLayout();
			break;
		case LOADING:
			showLoadingLayout();
			// The returned filters are not used here; the list is filled only through
			// onFilterDataChanged.
			M.getConfigManager().getFilters();
			break;
		case ERROR:
			showErrorLayout();
			break;
		default:
			break;
		}

	}

	private void showLoadingLayout() {
		mErrorMessage.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mSearchButton.setVisibility(View.GONE);
		mFiltersListView.setVisibility(View.GONE);
		// The menu item may not exist yet; onCreateOptionsMenu applies the visibility later.
		if (mClearFiltersMenuItem != null) mClearFiltersMenuItem.setVisible(false);
	}

	private void showLoadedLayout() {
		mErrorMessage.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.VISIBLE);
		mFiltersListView.setVisibility(View.VISIBLE);
		if (mClearFiltersMenuItem != null) mClearFiltersMenuItem.setVisible(true);
	}
	
	private void showEmptyLayout() {
		mErrorMessage.setText(R.string.no_filters_found);
		mErrorMessage.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.GONE);
		mFiltersListView.setVisibility(View.GONE);
		if (mClearFiltersMenuItem != null) mClearFiltersMenuItem.setVisible(false);
	}
	
	private void showErrorLayout() {
		mErrorMessage.setText(R.string.error_loading_pickers);
		mErrorMessage.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.GONE);
		mFiltersListView.setVisibility(View.GONE);
		if (mClearFiltersMenuItem != null) mClearFiltersMenuItem.setVisible(false);
	}

    @Subscribe
    public void onNetworkError(ConfigNetworkErrorMessage msg) {
        // Shows the error layout; nothing here retries the load.
        setState(State.ERROR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps mManager and mLatLongModel across configuration changes while the views are
        // rebuilt in onCreateView.
        setRetainInstance(true);

        // Model, view and presenter refer to each other. The presenter is built from model and
        // view in onCreateView, then handed back to both.
        mLatLongModel = new LatLongModel(new RunnableScheduler(),
                M.getMessageBus(),
                M.getGeolocationManager());
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.filter_menu, menu);
		mClearFiltersMenuItem = menu.findItem(R.id.action_clear_filters);

		// The layout methods skip a null menu item, so visibility is re-derived from mState when
		// the menu is finally built.
		switch(mState) {
		case LOADED:
			mClearFiltersMenuItem.setVisible(true);
			break;
		default:
			mClearFiltersMenuItem.setVisible(false);
			break;
		}

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			Activity activity = getActivity();
			activity.finish();
			// The exit animation is applied after finish so it slides the closing screen down.
			activity.overridePendingTransition(0, R.anim.slide_out_down);
			break;
		case R.id.action_clear_filters:
			// Without a manager there is nothing to clear; the item still counts as handled.
			if (mManager != null) {
				mManager.clearFilters();
				mFiltersListView.refresh();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}

	@Override
	public String getFragmentTag() {
        return TAG;
	}

	@Override
	public void onSaveState(Bundle state) {
		state.putString("ENDPOINT_TYPE", mEndpointType.name());
	}

	@Override
	public void onLoadState(Bundle state) {
		// The key is read only if present, so the field is left as it was otherwise.
		if (state.containsKey("ENDPOINT_TYPE"))
		mEndpointType = ConfigManager.MetaDataType.valueOf(state.getString("ENDPOINT_TYPE"));
	}

    //// View by as proximity implementation

    @Override
    public void onChangedViewByToProximity() {
        // Starts location lookup; the outcome comes back through deliverLatLong or cancel.
        mLatLongPresenter.start();
    }

    @Override
    public void cancel() {
        // Stopping first, then reverting view-by, keeps the filter from staying on proximity
        // without coordinates.
        mLatLongPresenter.stop();
        setViewByAsLocation();
    }

    // Sets the "viewby" filter back to "location" and notifies the filters list of the change.
    private void setViewByAsLocation() {
        // Requires mManager to exist and to hold a "viewby" state.
        ParameterState viewByParameterState = mManager.getState().get("viewby");

        ParameterValue oldValue = viewByParameterState.getValues();
        ParameterValue<String> newValue = new SingleParameterValue("location");
        viewByParameterState.setValues(newValue);
        mFiltersListView.onParameterChange(viewByParameterState.getDefinition(), newValue, oldValue);
    }

    @Override
    public void deliverLatLong(double latitude, double longitude) {
        // The lookup stops before the coordinates are written into the main ad list manager's
        // search parameters.
        mLatLongPresenter.stop();
        LatLong latLong = new LatLong(latitude, longitude);
        M.getMainAdListManager().getSearchParameters().setLatLong(latLong);
    }

    @Override
    public void onFilterClick(ParameterState parameterState) {
        // Clicks without a state or definition are ignored.
        if (parameterState == null || parameterState.getDefinition() == null) return;

        // Only a presentation of "custom_category" opens the category picker; any other click does
        // nothing here.
        if ( !TextUtils.isEmpty(parameterState.getDefinition().presentation)
                && isParameterStateRelatedToCategoryFilter(parameterState) ) {
            // Started from the host activity with request code 1, the code onActivityResult
            // matches.
            Intent intent = SelectionListActivity.newSearchCategoryIntent(getActivity(), null);
            getActivity().startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    private boolean isParameterStateRelatedToCategoryFilter(ParameterState parameterState) {
        return "custom_category".equals(parameterState.getDefinition().presentation) ;
    }

    /**
     * Constant names are filter keys upper-cased, each paired with the tracking event posted when
     * that key is applied.
     */
    enum FilterParams {
        COMPANY_AD(EventType.FILTERS_COMPANY_AD),
        SORT(EventType.FILTERS_SORT),
        CATEGORY(EventType.FILTERS_SET_CATEGORY),
        SD_ID(EventType.FILTERS_SET_SDID),
        ZONE(EventType.FILTERS_SET_ZONE),
        VIEWBY(EventType.FILTERS_SET_VIEWBY),
        SIZE(EventType.FILTERS_SET_SIZE),
        ROOMS(EventType.FILTERS_SET_ROOMS),
        SUBORDER(EventType.FILTERS_SET_SUBORDER),
        VEHICLE_BRAND(EventType.FILTERS_SET_VEHICLE_BRAND),
        VEHICLE_MODEL(EventType.FILTERS_SET_VEHICLE_MODEL),
        FUEL(EventType.FILTERS_SET_FUEL_TYPE),
        CARTYPE(EventType.FILTERS_SET_CAR_TYPE),
        GEARBOX(EventType.FILTERS_SET_GEARBOX_TYPE ),
        MILEAGE(EventType.FILTERS_SET_MILEAGE ),
        REGDATE(EventType.FILTERS_SET_REGDATE);

        public final EventType mEventToSend;

        FilterParams( EventType eventToSend ) {
            mEventToSend = eventToSend;
        }

        /**
         * Any exception, from a null name or a name with no constant, yields null instead of
         * propagating.
         */
        public static FilterParams from( String name ) {
            FilterParams params = null;
            try{
                params = FilterParams.valueOf( name.toUpperCase() );
            } catch ( Exception ex ) {}
            return params;
        }
    }
}
