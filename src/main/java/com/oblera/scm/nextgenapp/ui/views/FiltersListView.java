/*
 * Lays out one view per parameter state of a SearchParameterManager, in the order the state map
 * yields them, and keeps each ParameterViewHandle under its definition key. Every value change
 * goes through apply. Changes from the list's own views arrive through onValueChange, and changes
 * made elsewhere arrive through onParameterChange. apply updates the manager and tells the change
 * listener; when "viewby" is set to "proximity" it also tells the proximity listener. getValues
 * caches database values per code and skips duplicate requests with a set of codes in flight.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.oblera.scm.nextgenapp.backend.managers.SearchParameterManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.FilterApi;
import com.oblera.scm.nextgenapp.models.FiltersDatabaseApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;
import com.oblera.scm.nextgenapp.models.submodels.FilterDatabase;
import com.oblera.scm.nextgenapp.models.submodels.ListBasedParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.ui.factories.ParameterViewHandle;
import com.oblera.scm.nextgenapp.ui.views.parameters.ParameterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of a SearchParameterManager's state, one ParameterView each, in its order. What
 * the user changes goes into the manager; when that changes which parameters apply, the list is
 * built again. Values kept in a filter database (FILTER_DATABASE) are fetched once per database.
 */
public class FiltersListView extends LinearLayout implements ParameterView.OnValueChangeListener {

    public interface FilterClickListener {
        void onFilterClick(ParameterState parameterState);
    }

    public interface OnChangedViewByToProximityListener {
        void onChangedViewByToProximity();
    }

    public interface OnParameterChangeListener {
        void onParameterChange(ParameterDefinition definition, ParameterValue newValue, ParameterValue oldValue);
    }

    private SearchParameterManager mManager;
    /**
     * A LinkedHashMap, so iteration follows insertion order, which is also the order of the child
     * views. Filled only by refresh.
     */
    private final Map<String, ParameterViewHandle> mViewHandles = new LinkedHashMap<>();
    /**
     * Database values by code. refresh and reset do not clear it, so each database is fetched at
     * most once per instance.
     */
    private final Map<String, List<ValueListItem>> mDatabases = new HashMap<>();
    /**
     * Codes with a request in flight. Both callbacks remove the code, so a failed fetch can be
     * retried by a later getValues call.
     */
    private final Set<String> mLoadingDatabases = new HashSet<>();
    private FilterClickListener mFilterClickListener;
    private OnChangedViewByToProximityListener mProximityListener;
    private OnParameterChangeListener mOnParameterChangeListener;

    public FiltersListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FiltersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Does not build any views; call refresh afterwards.
     */
    public void setManager(SearchParameterManager manager) {
        mManager = manager;
    }

    public void setFilterClickListener(FilterClickListener listener) {
        mFilterClickListener = listener;
    }

    public void setOnChangedViewByToProximityListener(OnChangedViewByToProximityListener listener) {
        mProximityListener = listener;
    }

    public void setOnParameterChangeListener(OnParameterChangeListener listener) {
        mOnParameterChangeListener = listener;
    }

    public Map<String, ParameterViewHandle> getViewHandles() {
        return mViewHandles;
    }

    /**
     * Builds the views of the manager's state again.
     */
    public void refresh() {
        // Old views and handles are dropped first, so a null manager leaves the list empty.
        removeAllViews();
        mViewHandles.clear();
        if (mManager == null) {
            return;
        }
        for (ParameterState state : mManager.getState().values()) {
            // Each handle gets this view, which is the OnValueChangeListener its parameter view
            // reports to.
            ParameterViewHandle handle = ParameterViewHandle.create(this, state);
            // A duplicate key would replace the earlier handle in the map, while both views would
            // stay in the layout.
            mViewHandles.put(state.getDefinition().key, handle);
            addView(handle.getView());
        }
    }

    /**
     * Lets go of the manager and the views.
     */
    public void reset() {
        mManager = null;
        removeAllViews();
        mViewHandles.clear();
    }

    /**
     * A parameter was given a value from outside the list (a picker): shown after it is applied.
     */
    public void onParameterChange(ParameterDefinition definition, ParameterValue newValue, ParameterValue oldValue) {
        apply(definition, newValue, oldValue);
        // Rebuilds unconditionally, unlike onValueChange, since the existing views do not show a
        // value that was set from outside.
        refresh();
    }

    @Override
    public void onValueChange(ParameterState state, ParameterValue newValue) {
        // The old value is read from the state before apply runs, because arguments are evaluated
        // before the call.
        if (apply(state.getDefinition(), newValue, state.getValues())) {
            // When the set of applicable parameters is unchanged, the existing views are kept as
            // they are.
            refresh();
        }
    }

    /**
     * Puts the value into the manager; true when that changed which parameters apply.
     */
    private boolean apply(ParameterDefinition definition, ParameterValue newValue, ParameterValue oldValue) {
        // Requires setManager to have been called since the last reset.
        boolean transitioned = mManager.update(definition, newValue);
        if (mOnParameterChangeListener != null) {
            mOnParameterChangeListener.onParameterChange(definition, newValue, oldValue);
        }
        // For example, choosing "proximity" for the "viewby" parameter fires the proximity
        // listener, after the manager has been updated and the change listener has been told.
        if ("viewby".equals(definition.key) && newValue != null && "proximity".equals(newValue.getValue())
                && mProximityListener != null) {
            mProximityListener.onChangedViewByToProximity();
        }
        return transitioned;
    }

    public void onFilterClick(ParameterState state) {
        if (mFilterClickListener != null) {
            mFilterClickListener.onFilterClick(state);
        }
    }

    /**
     * The values of a list parameter: its own list, else those of its database, which is fetched
     * (null until it has arrived; the list is built again then).
     */
    public List<ValueListItem> getValues(ListBasedParameterDefinition definition) {
        // The parameter's own list wins. A parameter with neither its own list nor a database gets
        // null.
        if (definition.valueList != null || !definition.isBasedOnDatabase()) {
            return definition.valueList;
        }
        final String code = definition.valuesDatabase.code;
        // Cached codes are skipped. add returns false for a code already loading, so a repeated
        // call during a fetch just returns null.
        if (!mDatabases.containsKey(code) && mLoadingDatabases.add(code)) {
            FilterApi.getInstance().getFilterCategoryDatabase(code, code, new OnNetworkResponseListener<FiltersDatabaseApiModel>() {
                @Override
                public void onResponse(FiltersDatabaseApiModel response) {
                    List<ValueListItem> values = new ArrayList<>();
                    // Converts each database entry into a ValueListItem of its value and label.
                    for (FilterDatabase value : response.values) {
                        values.add(new ValueListItem(value.value, value.label));
                    }
                    mLoadingDatabases.remove(code);
                    mDatabases.put(code, values);
                    // Rebuilding every view lets views that got null earlier call getValues again
                    // and find the cached list.
                    refresh();
                }

                @Override
                public void onErrorResponse(ApiErrorResponse error) {
                    // Nothing is cached, so the views keep their state and the next getValues call
                    // tries again.
                    mLoadingDatabases.remove(code);
                }
            });
        }
        // Null while the fetch is in flight or after it failed.
        return mDatabases.get(code);
    }
}
