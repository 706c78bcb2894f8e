/*
 * Keeps the signed-in account's saved ads in a local list taken from SAVED_ADS, and saves or
 * unsaves single ads through SAVE_AD and UNSAVE_AD. loadList() replaces the whole list with the
 * server's. add() and remove() change the local list only after the server confirms; they then
 * notify the listener, call the caller's OperationListener and, if asked, reload. Each change ends
 * in notifyChanged(), which tells the one registered listener whether the list is now empty.
 */
package com.oblera.scm.nextgenapp.backend.managers.list;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdListNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.EmptyResponseApiModel;
import com.oblera.scm.nextgenapp.models.ListItem;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ads the signed-in account saved, kept on the server.
 */
public class SavedAdsManager implements RemoteListManager<AdDetailsApiModel> {

    /**
     * Outcome of one save or unsave; on success the local list has already been changed.
     */
    public interface OperationListener {
        void onSuccess();

        void onError();
    }

    private final TrafficManager mTrafficManager;
    private final String mAccountId;
    private final List<AdDetailsApiModel> mList = new ArrayList<>();
    private OnAdListChangedListener mListener;
    private boolean mLoading;

    public SavedAdsManager(TrafficManager trafficManager, String accountId) {
        mTrafficManager = trafficManager;
        mAccountId = accountId;
    }

    public void loadList() {
        mLoading = true;
        // The manager itself is the request id, so every list load shares one id.
        mTrafficManager.doRequest(new APIRequest.Builder<SearchResultApiModel>()
                .requestId(this)
                .endpoint(ApiEndpoint.SAVED_ADS)
                .parameter("account_id", mAccountId)
                .cancelSameRequests(true)
                .listener(new OnNetworkResponseListener<SearchResultApiModel>() {
                    @Override
                    public void onResponse(SearchResultApiModel result) {
                        mLoading = false;
                        // Cleared only on success, so a failed reload leaves the previous list in
                        // place.
                        mList.clear();
                        if (result.ads != null) {
                            mList.addAll(result.ads);
                        }
                        notifyChanged();
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        mLoading = false;
                        // The error goes to both the bus and the listener, and mList keeps its old
                        // content.
                        M.getMessageBus().post(new AdListNetworkErrorMessage(error));
                        if (mListener != null) {
                            mListener.onNetworkError(error);
                        }
                    }
                }).build());
    }

    public List<AdDetailsApiModel> getList() {
        return mList;
    }

    public boolean isSaved(String cleanListId) {
        for (AdDetailsApiModel saved : mList) {
            // Linear scan over clean ids, so callers must pass an id already in clean form.
            if (saved.ad.getCleanId().equals(cleanListId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With reload, the list is loaded again from the server once the ad is saved.
     */
    public void add(final AdDetailsApiModel adDetails, final boolean reload, final OperationListener listener) {
        change(ApiEndpoint.SAVE_AD, adDetails.ad.getCleanId(), reload, listener, new Runnable() {
            @Override
            public void run() {
                // Goes in at the front, so the newest save is index 0; an ad that is already in
                // the list then appears twice until the next load.
                mList.add(0, adDetails);
            }
        });
    }

    public void remove(String publicId, boolean reload, OperationListener listener) {
        // Takes a public id and cleans it here, while add() reads the clean id from the model.
        final String cleanId = Utils.getAdCleanId(publicId);
        change(ApiEndpoint.UNSAVE_AD, cleanId, reload, listener, new Runnable() {
            @Override
            public void run() {
                // Removes every entry with that id, not just the first; going through the iterator
                // avoids a ConcurrentModificationException.
                for (Iterator<AdDetailsApiModel> it = mList.iterator(); it.hasNext(); ) {
                    if (it.next().ad.getCleanId().equals(cleanId)) {
                        it.remove();
                    }
                }
            }
        });
    }

    private void change(ApiEndpoint endpoint, String cleanId, final boolean reload,
                        final OperationListener listener, final Runnable onSuccess) {
        mTrafficManager.doRequest(new APIRequest.Builder<EmptyResponseApiModel>()
                .requestId(endpoint.name() + cleanId)
                .endpoint(endpoint)
                .parameter("account_id", mAccountId)
                .parameter("list_id", cleanId)
                .listener(new OnNetworkResponseListener<EmptyResponseApiModel>() {
                    @Override
                    public void onResponse(EmptyResponseApiModel response) {
                        // Order is local edit, change listener, caller's success, then reload, so
                        // the caller already sees the changed list.
                        onSuccess.run();
                        notifyChanged();
                        listener.onSuccess();
                        if (reload) {
                            // Once the server answers, the reload replaces the locally edited list
                            // with the server's.
                            loadList();
                        }
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        // On error the local list is untouched and the change listener hears
                        // nothing.
                        listener.onError();
                    }
                }).build());
    }

    private void notifyChanged() {
        if (mListener != null) {
            if (mList.isEmpty()) {
                mListener.onListIsEmpty();
            } else {
                mListener.onListUpdated();
            }
        }
    }

    @Override
    public void setListChangeListener(OnAdListChangedListener listener) {
        // One listener at a time: the one that takes the list over hears of it as it is now.
        mListener = listener;
        notifyChanged();
    }

    @Override
    public void refresh() {
        loadList();
    }

    @Override
    public void startLoading() {
        // startLoading and refresh both just reload; neither empties the list first.
        loadList();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ListItem<AdDetailsApiModel> getIndex(int index, boolean triggerPrefetch) {
        // triggerPrefetch is ignored because the whole list comes in one response.
        ListItem<AdDetailsApiModel> item = new ListItem<>();
        item.setIndex(index);
        item.setModel(mList.get(index));
        return item;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }
}
