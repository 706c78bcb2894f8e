/*
 * Holds the ads of the current search and fills the list page by page through AdApi, passing back
 * the next-page token that each response returns. startLoading(), refresh() and clear() all cancel
 * the pending request, empty the list and fetch the first page. getIndex() with prefetch fetches
 * the next page once the reader nears the end. Each response appends its ads, updates the search's
 * counters, posts a RemoteAdsResponseMessage and tells the listener whether the list is empty.
 * mLoading and mLoadedAll stop prefetch from starting a second request or going past the last
 * page.
 */
package com.oblera.scm.nextgenapp.backend.managers.list;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdListNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.RemoteAdsResponseMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.ListItem;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of the current search, loaded page by page from LIST_ADS.
 */
public class RemoteAdListManager implements RemoteListManager<AdDetailsApiModel> {

    /**
     * Example: with 20 ads loaded, reading index 15 or later starts the next page.
     */
    private static final int PREFETCH_DISTANCE = 5;

    private final AdApi mAdApi;
    /**
     * One fixed token tags every page request, so reset() can cancel whichever one is pending.
     */
    private final Object mRequestId = new Object();
    private final List<AdDetailsApiModel> mList = new ArrayList<>();
    /**
     * Swapped, not copied, by setSearchParameters; the next page request reads whichever object is
     * set then.
     */
    private SearchParametersContainer mSearchParameters = new SearchParametersContainer();
    private OnAdListChangedListener mListener;
    private String mNextPage;
    private boolean mLoading;
    private boolean mLoadedAll;

    public RemoteAdListManager(TrafficManager trafficManager) {
        mAdApi = new AdApi(trafficManager);
    }

    public SearchParametersContainer getSearchParameters() {
        return mSearchParameters;
    }

    public void setSearchParameters(SearchParametersContainer searchParameters) {
        mSearchParameters = searchParameters;
    }

    @Override
    public void setListChangeListener(OnAdListChangedListener listener) {
        mListener = listener;
    }

    /**
     * Drops what is loaded and loads the first page of the current search.
     */
    @Override
    public void startLoading() {
        reset();
        loadPage(null);
    }

    @Override
    public void refresh() {
        startLoading();
    }

    /**
     * Drops what is loaded and starts the current search over; the list hears that it is empty
     * while the first page loads.
     */
    public void clear() {
        startLoading();
        if (mListener != null) {
            mListener.onListUpdated();
        }
    }

    private void reset() {
        // Cancels the pending page request, tagged with mRequestId, before the list is emptied.
        mAdApi.cancelGetAds(mRequestId);
        mList.clear();
        mNextPage = null;
        mLoading = false;
        mLoadedAll = false;
    }

    public List<AdDetailsApiModel> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ListItem<AdDetailsApiModel> getIndex(int index, boolean triggerPrefetch) {
        // No prefetch while a page is loading or after the last page has come. mNextPage is the
        // token from the previous response.
        if (triggerPrefetch && !mLoading && !mLoadedAll && index >= mList.size() - PREFETCH_DISTANCE) {
            loadPage(mNextPage);
        }
        ListItem<AdDetailsApiModel> item = new ListItem<>();
        item.setIndex(index);
        // An index outside the loaded list still throws; a prefetch started here only adds items
        // later.
        item.setModel(mList.get(index));
        return item;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    private static int count(SearchResultApiModel result, String counter) {
        Integer count = result.counters.get(counter);
        // A counter missing from the response reads as 0.
        return count != null ? count : 0;
    }

    private void loadPage(final String offset) {
        mLoading = true;
        // Captured here so the response updates and reports the search it was made for, even if
        // setSearchParameters swaps it meanwhile.
        final SearchParametersContainer search = mSearchParameters;
        // startLoading passes a null offset for the first page.
        mAdApi.getAds(mRequestId, search.getQueryStringMap(), ConfigContainer.getConfig().getRegularListPageSize(), offset,
                new OnNetworkResponseListener<SearchResultApiModel>() {
                    @Override
                    public void onResponse(SearchResultApiModel result) {
                        mLoading = false;
                        if (result.ads != null) {
                            mList.addAll(result.ads);
                        }
                        mNextPage = result.nextPage;
                        // A null token marks the end. Example: a last page of 7 ads is still
                        // appended, and then prefetch stops.
                        mLoadedAll = result.nextPage == null;
                        // Counters change only when both the response and the search carry them.
                        if (result.counters != null && search.getCounters() != null) {
                            search.getCounters().setValues(count(result, SearchResultApiModel.ALL_COUNTER),
                                    count(result, SearchResultApiModel.NEW_COUNTER));
                        }
                        M.getMessageBus().post(new RemoteAdsResponseMessage(search));
                        if (mListener != null) {
                            // Pages only ever add, so an empty list here means the search found
                            // nothing at all.
                            if (mList.isEmpty()) {
                                mListener.onListIsEmpty();
                            } else {
                                mListener.onListUpdated();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        // mNextPage and mLoadedAll are kept, so a later read near the end tries
                        // the same page again.
                        mLoading = false;
                        M.getMessageBus().post(new AdListNetworkErrorMessage(error));
                        if (mListener != null) {
                            mListener.onNetworkError(error);
                        }
                    }
                });
    }
}
