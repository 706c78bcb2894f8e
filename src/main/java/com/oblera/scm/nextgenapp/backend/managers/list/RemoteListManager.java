package com.oblera.scm.nextgenapp.backend.managers.list;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.ListItem;

/**
 * A list loaded from the API page by page, as the list screens read it.
 */
public interface RemoteListManager<T> {

    interface OnAdListChangedListener {
        void onListUpdated();

        void onListIsEmpty();

        void onNetworkError(ApiErrorResponse error);
    }

    void setListChangeListener(OnAdListChangedListener listener);

    void refresh();

    void startLoading();

    int getCount();

    /**
     * With triggerPrefetch, reading near the end of what is loaded starts loading the next page.
     */
    ListItem<T> getIndex(int index, boolean triggerPrefetch);

    boolean isLoading();
}
