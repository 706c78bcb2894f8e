/*
 * Wraps another binder so that each bind first reports a viewable impression for the row's adapter
 * position and then delegates the actual binding.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.binder;

import android.support.v7.widget.RecyclerView;

import com.oblera.scm.nextgenapp.nativeads.NativeAdsAnalyticsTracker;
import com.oblera.scm.nextgenapp.nativeads.binder.AdBinder;

public class TrackableBinder implements AdBinder {

    private final NativeAdsAnalyticsTracker mAnalyticsTracker;
    private final AdBinder mAdBinder;

    public TrackableBinder(AdBinder adBinder, NativeAdsAnalyticsTracker analyticsTracker) {
        mAdBinder = adBinder;
        mAnalyticsTracker = analyticsTracker;
    }

    @Override public void bind(RecyclerView.ViewHolder viewHolder) {
        // A null inner binder makes bind do nothing, and no impression is reported.
        if (mAdBinder != null) {
            // Read when bind runs, so it can be RecyclerView.NO_POSITION if the holder has no
            // current adapter position.
            int position = viewHolder.getAdapterPosition();
            mAnalyticsTracker.onNativeAdImpressionViewable(position);
            mAdBinder.bind(viewHolder);
        }
    }

}
