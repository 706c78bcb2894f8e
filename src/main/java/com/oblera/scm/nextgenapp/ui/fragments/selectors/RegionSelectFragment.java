/*
 * Region picker built on TreeSelectFragment: the adapter is filled only once the region tree is
 * loaded and a deepest picker level is known. The level comes from the arguments or else from the
 * first config message, with an empty string when config gives none. Clicks post a tracking
 * message before the base class handles them, and the final result posts a location-changed event
 * after the base class delivers it. The current selection is written to saved state and re-applied
 * the next time content is set; bus handlers run only while resumed.
 */
package com.oblera.scm.nextgenapp.ui.fragments.selectors;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.adapters.AbstractSelectTreeAdapter;
import com.oblera.scm.nextgenapp.adapters.RegionSelectTreeAdapter;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.RegionDataChangeMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.TreeDataRequestMessage;
import com.oblera.scm.nextgenapp.database.dao.RegionTreeDao;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.regionlist.RegionSelectedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.regionlist.StateSelectedMessage;
import com.squareup.otto.Subscribe;

public class RegionSelectFragment extends TreeSelectFragment {
    public static final String TAG = RegionSelectFragment.class.getSimpleName();

    /**
     * Null when nothing was restored; applied to the adapter in setContentIfReady.
     */
    protected RegionPathApiModel selectedFromSavedSate;
    private RegionSelectTreeAdapter mRegionSelectionListAdapter;
    /**
     * Null means not yet known; an empty string from config still counts as known.
     */
    private String deepestLevel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list stays hidden until setContentIfReady or a bus message shows it.
        setListShown(false);
    }

    public static RegionSelectFragment newInstance() {
        RegionSelectFragment fragment = new RegionSelectFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Defaults to including all regions when there are no arguments or the key is absent.
        boolean includeAllRegions = true;
        if (args != null) {
            includeAllRegions = args.getBoolean("INCLUDE_ALL", true);
            deepestLevel = args.getString("REGION_SELECT_LEVEL");
        }

        mRegionSelectionListAdapter = new RegionSelectTreeAdapter(includeAllRegions, this);

        setAdapter(mRegionSelectionListAdapter);
    }

    @Subscribe
    public void onConfigChanged(ConfigChangedMessage msg) {
        // An argument value wins; config only fills the level while it is still null. A missing
        // config level becomes "" so the null check in setContentIfReady passes.
        if (msg.getConfig() != null && deepestLevel == null) {
            deepestLevel = msg.getConfig().getRegionPickerLevel();
            if(TextUtils.isEmpty(deepestLevel)) {
                deepestLevel = "";
            }
        }
        // Runs even when the config is null, since the tree may already be loaded.
        setContentIfReady();
    }

    @Subscribe
    public void onRegionDataChange(RegionDataChangeMessage msg) {
        setContentIfReady();
    }

    private void setContentIfReady() {

        RegionTreeDao regionTreeDao = M.getDaoManager().getRegionTree();

        // Both inputs arrive by separate messages: with the tree loaded but no level yet, the list
        // stays hidden and only the title is updated.
        if (regionTreeDao.isLoaded() && deepestLevel != null) {
            setListShown(true);

            mRegionSelectionListAdapter.setDeepestLevel(deepestLevel);
            mRegionSelectionListAdapter.setWholeCountryLabel(regionTreeDao.getAllLabel());
            mRegionSelectionListAdapter.setTopLevel("");
            mRegionSelectionListAdapter.setCurrentSelection(selectedFromSavedSate);
        }

        setTitle();
    }

    @Override
    protected View getDefaultFooter(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbstractSelectTreeAdapter adapter = (AbstractSelectTreeAdapter) getAdapter();
        Bundle bundle = new Bundle();
        // The adapter writes the row's selection into a scratch bundle under "RESULT" so the click
        // can be classified before the base class handles it.
        adapter.putSelection(position, "RESULT", bundle);
        RegionPathApiModel regionPath = bundle.getParcelable("RESULT");

        boolean hasDownLevel = adapter.hasDownLevel(position);
        trackRegionClick(regionPath, hasDownLevel);

        super.onItemClick(parent, view, position, id);
    }

    /**
     * Example: a node with children is tracked as a region in a state; a childless node with a
     * lower level is a state; a childless node without one is all regions of a state.
     */
    private void trackRegionClick(RegionPathApiModel regionPath, boolean hasDownLevel) {
        MessageBus messageBus = M.getMessageBus();
        if (regionPath == null) {
            // Whole country
            trackBrazil(messageBus);
        }
        else {
            RegionNode regionNode = regionPath.getRegionNode();
            if(regionNode.getChildren() != null && regionNode.getChildren().length != 0) {
                // A specific region inside a state
                trackSpecificRegionInAState(messageBus, regionNode);
            }
            else {
                if (hasDownLevel) {
                    //State
                    trackState(messageBus, regionNode);
                }
                else {
                    // All regions inside a state
                    trackAllRegionsInsideAState(messageBus, regionNode);
                }
            }
        }
    }

    private void trackSpecificRegionInAState(MessageBus messageBus, RegionNode regionNode) {
        String stateId = regionNode.code;
        String stateLabel = regionNode.label;
        // Only the first child is read as the region.
        RegionNode childNode = regionNode.getChildren()[0];
        String regionId = childNode.code;
        String regionLabel = childNode.label;

        RegionSelectedMessage message = new RegionSelectedMessage(stateId, stateLabel, regionId, regionLabel);
        messageBus.post(message);
    }

    private void trackAllRegionsInsideAState(MessageBus messageBus, RegionNode regionNode) {
        String stateId = regionNode.code;
        String stateLabel = regionNode.label;
        // The state's all-regions label stands in as region label, with no region id.
        String regionLabel = regionNode.allLabel;
        RegionSelectedMessage message = new RegionSelectedMessage(stateId, stateLabel, null, regionLabel);
        messageBus.post(message);
    }

    private void trackState(MessageBus messageBus, RegionNode regionNode) {
        String stateId = regionNode.code;
        String stateLabel = regionNode.label;
        StateSelectedMessage message = new StateSelectedMessage(stateId, stateLabel);
        messageBus.post(message);
    }

    private void trackBrazil(MessageBus messageBus) {
        // null means Brazil, do not change
        StateSelectedMessage message = new StateSelectedMessage(null, null);
        messageBus.post(message);
    }

    @Override
    protected void deliverResult(Bundle result) {
        // The base class delivers first; tracking then reads the same bundle.
        super.deliverResult(result);

        RegionPathApiModel regionPath = result.getParcelable("RESULT");
        trackRegionResult(regionPath);
    }

    /**
     * Unlike click tracking, a childless node is always reported as a state, whatever its lower
     * levels.
     */
    private void trackRegionResult(RegionPathApiModel regionPath) {
        EventBuilder eventBuilder = new EventBuilder();
        if (regionPath == null) {
            // Whole country
            eventBuilder.setEventType(EventType.LOCATION_CHANGED_BRAZIL);
        }
        else{
            RegionNode regionNode = regionPath.getRegionNode();
            if(regionNode.getChildren() != null && regionNode.getChildren().length != 0) {
                // A specific region inside a state
                eventBuilder.setEventType(EventType.LOCATION_CHANGED_REGION).setRegionNode(regionNode);
            }
            else {
                //State
                eventBuilder.setEventType(EventType.LOCATION_CHANGED_STATE).setRegionNode(regionNode);
            }
        }

        M.getMessageBus().post(eventBuilder.build());
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void requestScrollTo(int position) {
    }

    @Override
    public boolean activatePullToRefresh() {
        // Pull-to-refresh is turned off for this list.
        return false;
    }

    @Subscribe
    public void onRegionRequestEvent(TreeDataRequestMessage msg) {
        // Synchronous starts show the list at once, asynchronous ones hide it until a finished
        // message shows it.
        if (msg.isStarting()) {
            setListShownNoAnimation(true);
        } else if (msg.isStartingAsynchronous()) {
            setListShown(false);
        } else if (msg.hasFinished()) {
            setListShown(true);
        }

    }

    @Subscribe
    public void onNetworkError(ConfigNetworkErrorMessage msg) {
        // Shows the list so a failed load does not leave it hidden.
        setListShown(true);
    }

    @Override
    public void onResume() {
        super.onResume();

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

        // Stores the adapter's entry for position -1 under "SELECTED_PARAMETER", the key
        // onLoadState reads back.
        mRegionSelectionListAdapter.putSelection(-1, "SELECTED_PARAMETER", state);
    }

    @Override
    public void onLoadState(Bundle state) {
        super.onLoadState(state);

        if (state.containsKey("SELECTED_PARAMETER")) {
            // Used on the next setContentIfReady call.
            selectedFromSavedSate = state.getParcelable("SELECTED_PARAMETER");
        }
    }
}
