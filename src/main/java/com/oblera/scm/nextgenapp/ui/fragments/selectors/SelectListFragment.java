/*
 * Hosts a picker's ListView, with an optional footer from the subclass, and switches between that
 * list and a progress view. Subclasses supply the adapter and finish the hosting activity through
 * deliverResult (RESULT_OK with the bundle as extras) or deliverNone (RESULT_CANCELED). The
 * adapter and the shown state are kept in fields, so calls made before onCreateView are applied
 * once the views exist. onLoadState restores the endpoint type and default title from the state
 * bundle.
 */
package com.oblera.scm.nextgenapp.ui.fragments.selectors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.ui.fragments.StatefulFragment;

/**
 * A picker's list, with a progress wheel shown in its place while its data is not there. The
 * choice goes back to the calling screen as the activity's result. The subclasses register on
 * the bus themselves.
 */
public abstract class SelectListFragment extends StatefulFragment implements AdapterView.OnItemClickListener {

    /**
     * Set only when the state bundle has the "ENDPOINT_TYPE" key; otherwise it keeps its previous
     * value, null at first.
     */
    protected ConfigManager.MetaDataType mEndpointType;
    protected String mDefaultTitle;
    private ListAdapter mAdapter;
    private ListView mListView;
    private View mProgress;
    /**
     * Starts true, so a fragment that never calls setListShown shows its list rather than the
     * progress view.
     */
    private boolean mListShown = true;

    protected abstract View getDefaultFooter(LayoutInflater inflater);

    public abstract void requestScrollTo(int position);

    public abstract boolean activatePullToRefresh();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_list, container, false);
        mListView = (ListView) view.findViewById(R.id.select_list);
        mProgress = view.findViewById(R.id.select_list_progress);
        // A null footer means the subclass wants none.
        View footer = getDefaultFooter(inflater);
        if (footer != null) {
            mListView.addFooterView(footer);
        }
        // Applies an adapter that may have been set before the view existed.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Replays the last requested visibility, because setListShownNoAnimation only records it
        // while mListView is still null.
        setListShownNoAnimation(mListShown);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Stored first, so that onCreateView can apply it if the list has not been built yet.
     */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListShown(boolean shown) {
        setListShownNoAnimation(shown);
    }

    /**
     * Before onCreateView only the field changes. After it, exactly one of the list and the
     * progress view is visible.
     */
    public void setListShownNoAnimation(boolean shown) {
        mListShown = shown;
        if (mListView != null) {
            mListView.setVisibility(shown ? View.VISIBLE : View.GONE);
            mProgress.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ends the picker with this choice.
     */
    protected void deliverResult(Bundle result) {
        Activity activity = getActivity();
        // The caller reads this bundle's entries from the intent in onActivityResult.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
        activity.finish();
        // Called after finish to replace the exit animation: 0 means no enter animation, and the
        // picker slides down.
        activity.overridePendingTransition(0, R.anim.slide_out_down);
    }

    /**
     * Ends the picker without a choice.
     */
    protected void deliverNone() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onLoadState(Bundle state) {
        super.onLoadState(state);
        // The stored string must be the name of a MetaDataType constant, since valueOf throws
        // IllegalArgumentException for any other name.
        if (state.containsKey("ENDPOINT_TYPE")) {
            mEndpointType = ConfigManager.MetaDataType.valueOf(state.getString("ENDPOINT_TYPE"));
        }
        // getString gives null when the key is missing.
        mDefaultTitle = state.getString("TITLE");
    }
}
