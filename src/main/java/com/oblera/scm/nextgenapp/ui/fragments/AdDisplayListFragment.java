/*
 * Shows the ads of a RemoteListManager in a RecyclerView, with a footer that holds a loading or
 * empty view. The manager is the one set from outside, or else one the activity provides for the
 * fragment's arguments. On each list change the fragment refreshes the adapter, the footer and any
 * pending scroll. Scroll requests wait until the adapter has that row. resumeOnError restarts
 * loading or asks for the last index again.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.AdDetailIntentProvider;
import com.oblera.scm.nextgenapp.DeleteAdListener;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.adapters.AdListAdapter;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.ui.listeners.AdListPauseScrollListener;
import com.oblera.scm.nextgenapp.ui.listeners.OnAdClickListener;

/**
 * The ads of a list manager, one row each, with a footer below them while a page loads or when
 * there are none. A tap on an ad opens it through the host's AdDetailIntentProvider (request 400,
 * from the activity); its list index goes along as "INDEX".
 */
public class AdDisplayListFragment extends ListingFragment implements RemoteListManager.OnAdListChangedListener, OnAdClickListener {

    /**
     * What the list needs to know of the search it shows.
     */
    public interface FiltersStateResponder {
        boolean isInSearchMode();

        boolean shouldListShowTheBalloon();

        SearchParametersContainer getSearchParametersContainer();
    }

    /**
     * Speed threshold in pixels per second, handed to the pause scroll listener.
     */
    private static final float MIN_PX_PER_SECOND_TO_PAUSE_IMAGES = 3000f;

    protected View mCurrentFooterView;
    protected DeleteAdListener mDeleteListener;
    private int mCurrentFooterLayout;
    private RemoteListManager mListManager;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private ViewGroup mFooterContainer;
    private FiltersStateResponder mFiltersStateResponder;
    /**
     * Position still waiting to be scrolled to; -1 means no request.
     */
    private int mScrollRequest = -1;

    public static AdDisplayListFragment newInstance() {
        return new AdDisplayListFragment();
    }

    public void setListManager(RemoteListManager listManager) {
        mListManager = listManager;
    }

    public void setOnSearchModeListener(FiltersStateResponder filtersStateResponder) {
        mFiltersStateResponder = filtersStateResponder;
    }

    @Override
    public RemoteListManager getListManager() {
        // Asked from the activity only while none is set and the activity provides list managers;
        // the result is then cached.
        if (mListManager == null && getActivity() instanceof RemoteListManagerProvider) {
            mListManager = ((RemoteListManagerProvider) getActivity()).getRemoteListManager(getArguments());
        }
        return mListManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so the adapter exists before onCreateView attaches it.
        setupAdapter();
    }

    protected void setupAdapter() {
        setAdapter(new AdListAdapter(getListManager(), mDeleteListener, this));
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Before the view exists only the field is set, and onCreateView attaches it later.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_display_list, container, false);
        mFooterContainer = (ViewGroup) view.findViewById(R.id.ad_list_footer);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ad_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(new AdListPauseScrollListener(M.getTrafficManager().getImageLoader(),
                MIN_PX_PER_SECOND_TO_PAUSE_IMAGES));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // rows read near the end may have started the next page
                updateFooter();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // A new container holds no footer, so the remembered layout is reset to make updateFooter
        // inflate one again.
        mCurrentFooterLayout = 0;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, list changes update the adapter and footer; the registration is removed
        // only in onDestroy.
        getListManager().setListChangeListener(this);
        updateFooter();
        scrollIfRequested();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reads the field rather than getListManager, so destruction never asks the activity for a
        // manager.
        if (mListManager != null) {
            mListManager.setListChangeListener(null);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public int getFirstCompletelyVisibleAdIndex() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION
                : ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void onListUpdated() {
        if (mAdapter != null) {
            // A full refresh, since the manager only reports that the list changed, not which
            // rows.
            mAdapter.notifyDataSetChanged();
        }
        updateFooter();
        scrollIfRequested();
    }

    @Override
    public void onListIsEmpty() {
        // An empty list is handled like any update, so the footer switches to the empty text.
        onListUpdated();
    }

    @Override
    public void onNetworkError(ApiErrorResponse error) {
        updateFooter();
    }

    @Override
    public void resumeOnError() {
        RemoteListManager listManager = getListManager();
        // Does nothing while a load runs. With no ads it starts over; otherwise it asks again for
        // the last index, e.g. index 19 when 20 ads are loaded, passing true.
        if (!listManager.isLoading()) {
            if (listManager.getCount() == 0) {
                listManager.startLoading();
            } else {
                listManager.getIndex(listManager.getCount() - 1, true);
            }
            updateFooter();
        }
    }

    @Override
    public void requestScrollTo(int position) {
        mScrollRequest = position;
        scrollIfRequested();
    }

    private void scrollIfRequested() {
        // Waits for the row to exist: a request for 30 with 20 rows stays pending until an update
        // brings 31 rows; it is cleared once used.
        if (mScrollRequest >= 0 && mRecyclerView != null && mScrollRequest < mRecyclerView.getAdapter().getItemCount()) {
            mRecyclerView.scrollToPosition(mScrollRequest);
            mScrollRequest = -1;
        }
    }

    @Override
    public void onAdClick(Ad ad, int position) {
        // Copies the arguments so adding INDEX leaves the fragment's own bundle unchanged.
        Bundle arguments = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        arguments.putInt("INDEX", position);
        // The activity must implement AdDetailIntentProvider; because the activity starts the
        // intent, the result goes to the activity, not this fragment.
        Intent intent = ((AdDetailIntentProvider) getActivity()).newAdDetailIntent(arguments);
        getActivity().startActivityForResult(intent, 400);
    }

    private void updateFooter() {
        RemoteListManager listManager = getListManager();
        if (mFooterContainer == null || listManager == null) {
            return;
        }
        // Loading wins over empty: the loading footer shows even with no ads, and ads with no load
        // running mean no footer (0).
        int layout = listManager.isLoading() ? R.layout.list_footer_loading
                : listManager.getCount() == 0 ? R.layout.list_footer_empty : 0;
        // The container is rebuilt only when the layout changes, so frequent scroll calls cost
        // just this check.
        if (layout != mCurrentFooterLayout) {
            mFooterContainer.removeAllViews();
            mCurrentFooterView = layout == 0 ? null
                    : LayoutInflater.from(getActivity()).inflate(layout, mFooterContainer, false);
            if (mCurrentFooterView != null) {
                mFooterContainer.addView(mCurrentFooterView);
            }
            mCurrentFooterLayout = layout;
        }
        // The text is set on every call, because search mode can change while the layout stays the
        // same; with no responder the plain empty message is used.
        if (layout == R.layout.list_footer_empty) {
            boolean searching = mFiltersStateResponder != null && mFiltersStateResponder.isInSearchMode();
            ((TextView) mCurrentFooterView.findViewById(R.id.list_footer_empty_text))
                    .setText(searching ? R.string.list_empty_search_message : R.string.list_empty_message);
        }
    }
}
