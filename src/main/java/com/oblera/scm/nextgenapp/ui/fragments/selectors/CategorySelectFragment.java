/*
 * Shows the category tree as a selectable list on top of TreeSelectFragment. onCreate builds the
 * adapter over a data set picked by mEndpointType; the list stays hidden until a bus message for
 * the matching endpoint type arrives, then the adapter is initialized with any selection restored
 * in onLoadState. Clicks post a tracking message before the base class handles them. Bus messages
 * reach it only between onResume and onPause.
 */
package com.oblera.scm.nextgenapp.ui.fragments.selectors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.adapters.AbstractSelectTreeAdapter;
import com.oblera.scm.nextgenapp.adapters.CategorySelectTreeAdapter;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.InsertCategoryDataChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.SearchCategoryDataChangedMessage;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.tracking.messages.categorylist.CategoryItemClickedMessage;
import com.squareup.otto.Subscribe;

public class CategorySelectFragment extends TreeSelectFragment {

    private CategorySelectTreeAdapter mCategorySelectionListAdapter;
    /**
     * Set in onLoadState and handed to the adapter's initialize when data arrives; null when
     * nothing was saved.
     */
    protected String mSelectedFromSavedSate;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays hidden until a data message for this endpoint type or a network error shows it.
        setListShown(false);
    }

    public static CategorySelectFragment newInstance() {
        return new CategorySelectFragment();
    }

    @Subscribe
    public void onSearchCategoryDataChanged(SearchCategoryDataChangedMessage msg) {
        // Both data messages can arrive; the endpoint type check makes only the one matching this
        // fragment's tree reload it.
        if (msg.isSuccess() && mEndpointType == ConfigManager.MetaDataType.SEARCH_CATEGORIES) {
            mCategorySelectionListAdapter.initialize(mSelectedFromSavedSate);
            setListShown(true);
            setTitle();
        }
    }

    @Subscribe
    public void onInsertCategoryDataChanged(InsertCategoryDataChangedMessage msg) {
        if (msg.isSuccess() && mEndpointType == ConfigManager.MetaDataType.INSERT_CATEGORIES) {
            mCategorySelectionListAdapter.initialize(mSelectedFromSavedSate);
            setListShown(true);
            setTitle();
        }
    }

    @Override
    protected View getDefaultFooter(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void requestScrollTo(int position) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String daoId;
        // Any endpoint type other than INSERT_CATEGORIES, including search, uses "category_data";
        // mEndpointType must already hold its value when super.onCreate returns.
        if (mEndpointType == ConfigManager.MetaDataType.INSERT_CATEGORIES) {
            daoId = "insert_category_data";
        } else {
            daoId = "category_data";
        }

        mCategorySelectionListAdapter = new CategorySelectTreeAdapter(daoId, this);
        setAdapter(mCategorySelectionListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbstractSelectTreeAdapter adapter = (AbstractSelectTreeAdapter) getAdapter();
        Bundle bundle = new Bundle();
        // The adapter writes the code of the row at position into the bundle under "RESULT", read
        // back on the next line.
        adapter.putSelection(position, "RESULT", bundle);
        String code = bundle.getString("RESULT");

        // The lookup uses the adapter's tree for the endpoint type. A code not found there
        // gives null, and nothing is tracked.
        DbCategoryNode category = mCategorySelectionListAdapter.getTree().getByCode(code);
        // Tracking is posted before the base class handles the click.
        trackCategory(position, category);

        super.onItemClick(parent, view, position, id);
    }

    private void trackCategory(int position, DbCategoryNode category) {
        if (category != null) {
            String categoryCode = null;
            String categoryLabel;
            // A click at position 0 posts a null code with the node's all-label; any position
            // above 0 posts the node's own code and label.
            if (isCategoryTheEncompasserCategory(position)) {
                categoryLabel = category.getLabel();
                categoryCode = category.getCode();
            } else {
                categoryLabel = category.getAllLabel();
            }

            CategoryItemClickedMessage message = new CategoryItemClickedMessage(categoryCode, categoryLabel);
            M.getMessageBus().post(message);
        }
    }

    private boolean isCategoryTheEncompasserCategory(int position) {
        return position > 0;
    }

    @Override
    public boolean activatePullToRefresh() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "CategorySelectFragment";
    }

    @Subscribe
    public void onNetworkError(ConfigNetworkErrorMessage msg) {
        // Shows the list even though the adapter was not initialized, so the fragment does not
        // stay hidden after a failed load.
        setListShown(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to resume and pause, so messages posted while paused are not
        // delivered to this fragment.
        M.getMessageBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(this);
    }

    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);
        // Uses position -1 rather than a clicked row, storing the adapter's selection under the
        // key that onLoadState reads back.
        mCategorySelectionListAdapter.putSelection(-1, "SELECTED_PARAMETER", state);
    }

    @Override
    public void onLoadState(Bundle state) {
        super.onLoadState(state);
        // Null when the key is absent, which initialize then receives.
        mSelectedFromSavedSate = state.getString("SELECTED_PARAMETER");
    }
}
