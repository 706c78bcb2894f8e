/*
 * Exposes a fixed in-memory list of private ads through the RemoteListManager interface, so code
 * written for paged remote lists can show ads that are already loaded. refresh and startLoading do
 * nothing, and isLoading always reports false.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;
import com.oblera.scm.nextgenapp.models.ListItem;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;

import java.util.ArrayList;
import java.util.List;

public class MyActiveAdsRemoteListAdapter implements RemoteListManager<PrivateAd> {

    private List<PrivateAd> mPrivateAds;
    private RemoteListManager.OnAdListChangedListener mListener;

    public MyActiveAdsRemoteListAdapter(List<PrivateAd> privateAds) {
        // A null list becomes an empty one. A non-null list is kept by reference, so later changes
        // to it show up in getCount and getIndex.
        mPrivateAds = (privateAds == null) ? new ArrayList<PrivateAd>() : privateAds;
    }

    @Override
    public void setListChangeListener(OnAdListChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void startLoading() {
    }

    @Override
    public int getCount() {
        return mPrivateAds.size();
    }

    @Override
    public ListItem<PrivateAd> getIndex(int index, boolean triggerPrefetch) {
        if (index < 0 || index >= mPrivateAds.size()) {
            throw new IndexOutOfBoundsException("Tried to access an invalid item " + index);
        }

        // Each call builds a new ListItem; triggerPrefetch has no effect.
        ListItem<PrivateAd> item = new ListItem<>();
        item.setIndex(index);
        item.setModel(mPrivateAds.get(index));
        return item;
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
