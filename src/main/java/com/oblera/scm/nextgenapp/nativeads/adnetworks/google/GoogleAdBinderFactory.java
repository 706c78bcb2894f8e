/*
 * Supplies a binder for each list position, handing out a placeholder at once and swapping in a
 * real binder when the asynchronous fetch finishes. Each load sends the shared base request
 * through the fetcher, wrapped in a position strategy whose id is the position's rank among the
 * positions requested so far. On success the content or app-install ad is wrapped in a
 * TrackableBinder, stored under its position, and the update listener is told to rebind. On error
 * the entry is dropped, so a later getAdBinder starts a fresh load. All state lives in one
 * position-keyed map, which the fetch callbacks also write.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.oblera.scm.nextgenapp.nativeads.AsyncAdBinderFactory;
import com.oblera.scm.nextgenapp.nativeads.NativeAdContainer;
import com.oblera.scm.nextgenapp.nativeads.NativeAdsAnalyticsTracker;
import com.oblera.scm.nextgenapp.nativeads.OnAdBinderUpdatedListener;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.binder.NativeAppInstallAdBinder;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.binder.NativeContentAdBinder;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.binder.TrackableBinder;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.fetcher.GoogleAdFetcherListener;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.GoogleNativeAdRequestDecorator;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.SimpleNativeAdRequest;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.AdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.PositionAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.binder.AdBinder;
import com.oblera.scm.nextgenapp.nativeads.binder.PlaceholderBinder;
import com.oblera.scm.nextgenapp.nativeads.fetcher.AdFetcher;
import com.oblera.scm.nextgenapp.nativeads.fetcher.AdFetcherListener;
import com.oblera.scm.nextgenapp.nativeads.request.NativeAdRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GoogleAdBinderFactory implements AsyncAdBinderFactory {

    private AdFetcher mAdFetcher;
    /**
     * Position to current binder: a PlaceholderBinder while loading, a TrackableBinder after
     * success; a missing key means the position was never requested or its last fetch failed.
     */
    private HashMap<Integer, AdBinder> mAdBinderMap;
    private OnAdBinderUpdatedListener mOnAdBinderUpdatedListener;
    private final NativeAdsAnalyticsTracker mAnalyticsTracker;
    /**
     * Base request shared by every load; each load wraps it in a new decorator.
     */
    private NativeAdRequest mNativeAdRequest;

    private GoogleAdBinderFactory(AdFetcher adFetcher,
                                  NativeAdsAnalyticsTracker analyticsTracker,
                                  NativeAdRequest nativeAdRequest) {
        mAdFetcher = adFetcher;
        mAnalyticsTracker = analyticsTracker;
        mAdBinderMap = new HashMap<>();
        mNativeAdRequest = nativeAdRequest;
    }

    /**
     * Unlike getAdBinder, this always replaces whatever binder is stored for the position, so an
     * already loaded ad is dropped and fetched again.
     */
    @Override public void prepareAdBinder(int position) {
        AdBinder nativeAdBinder = new PlaceholderBinder();
        mAdBinderMap.put(position, nativeAdBinder);
        loadNativeAdBinder(position);
    }

    @Override public AdBinder getAdBinder(int position) {
        AdBinder nativeAdBinder;
        // Only unknown positions trigger a load, so repeated calls while a fetch is pending return
        // the same placeholder without sending a second request.
        if (mAdBinderMap.containsKey(position)) {
            nativeAdBinder = mAdBinderMap.get(position);
        } else {
            nativeAdBinder = new PlaceholderBinder();
            mAdBinderMap.put(position, nativeAdBinder);

            // The placeholder must be in the map before loading, because getNativeAdId ranks the
            // position among the map's keys.
            loadNativeAdBinder(position);
        }
        return nativeAdBinder;
    }

    @Override public void destroy() {
        // Only the fetcher is released; stored binders stay in the map.
        mAdFetcher.destroy();
    }

    private void loadNativeAdBinder(final int position) {

        // The callbacks capture position, so each result is written back to the slot that asked
        // for it.
        AdFetcherListener<Integer> listener = new GoogleAdFetcherListener() {
            @Override public void onAdFetched(NativeAdContainer nativeAdContainer) {
                AdBinder nativeAdBinder = createAdBinder(nativeAdContainer);
                // A container holding neither supported format yields null; the placeholder then
                // stays, and no coverage or impression is recorded.
                if (nativeAdBinder != null) {
                    mAnalyticsTracker.onCoverageSuccessful(position, nativeAdContainer);
                    mAdBinderMap.put(position, new TrackableBinder(nativeAdBinder, mAnalyticsTracker));
                    OnAdBinderUpdatedListener listener = mOnAdBinderUpdatedListener;
                    // Without a listener the new binder is only stored and is returned the next
                    // time getAdBinder is called for this position; the impression is logged only
                    // when the list is told to rebind.
                    if (mOnAdBinderUpdatedListener != null) {
                        mAnalyticsTracker.onImpressionSuccessful(position, nativeAdContainer);
                        listener.onAdBinderUpdated(position);
                    }
                }
            }

            @Override public void onAdFetchError(Integer error) {
                mAnalyticsTracker.onImpressionUnsuccessful(error);
                // Removing the entry, instead of keeping the placeholder, lets the next
                // getAdBinder for this position start a new fetch.
                mAdBinderMap.remove(position);
            }

            @Override public void onAdOpened(NativeAdContainer nativeAdContainer) {
                mAnalyticsTracker.onNativeAdOpened(position, nativeAdContainer);
            }
        };

        int nativeAdId = getNativeAdId(position);
        AdRequestBuildingStrategy strategy = new PositionAdRequestBuildingStrategy(nativeAdId);
        NativeAdRequest request = new GoogleNativeAdRequestDecorator(mNativeAdRequest, strategy);
        mAdFetcher.loadAd(request, listener);
    }

    /**
     * Returns the 1-based rank of position among all stored positions in ascending order. For keys
     * {3, 10, 17}, position 10 sits at index 1 and gets id 2. Ranks are computed when the request
     * is made, so if 10 is requested first it gets id 1, and if 3 is requested later it also gets
     * id 1. A position not in the map would give 0.
     */
    private int getNativeAdId(int position) {
        List<Integer> sortedKeys = new LinkedList<>(mAdBinderMap.keySet());
        Collections.sort(sortedKeys);
        return sortedKeys.indexOf(position) + 1;
    }

    private AdBinder createAdBinder(NativeAdContainer nativeAdContainer) {
        if (nativeAdContainer != null) {
            // Content ads are checked first, so a container holding both formats is bound as a
            // content ad.
            if (nativeAdContainer.contains(NativeContentAd.class)) {
                NativeContentAd nativeContentAd = nativeAdContainer.get(NativeContentAd.class);
                return new NativeContentAdBinder(nativeContentAd);

            }

            if (nativeAdContainer.contains(NativeAppInstallAd.class)) {
                NativeAppInstallAd nativeAppInstallAd = nativeAdContainer.get(NativeAppInstallAd.class);
                return new NativeAppInstallAdBinder(nativeAppInstallAd);
            }
        }
        return null;
    }

    @Override public void setOnAdBinderUpdatedListener(OnAdBinderUpdatedListener listener) {
        mOnAdBinderUpdatedListener = listener;
    }

    /**
     * Collects the required fetcher and tracker, plus an optional chain of request strategies,
     * before creating the factory.
     */
    public static class Builder {

        private AdFetcher adFetcher;
        private NativeAdsAnalyticsTracker analyticsTracker;
        private OnAdBinderUpdatedListener listener;
        private NativeAdRequest mNativeAdRequest;

        public Builder() {
            // Starts from a plain request so strategies always have something to wrap.
            mNativeAdRequest = new SimpleNativeAdRequest();
        }

        public Builder setAdFetcher(AdFetcher adFetcher) {
            if (adFetcher == null) {
                throw new NullPointerException("adFetcher may not be null.");
            }
            this.adFetcher = adFetcher;
            return this;
        }

        public Builder setAnalyticsTracker(NativeAdsAnalyticsTracker analyticsTracker) {
            if (analyticsTracker == null) {
                throw new NullPointerException("analyticsTracker may not be null.");
            }
            this.analyticsTracker = analyticsTracker;
            return this;
        }

        public Builder setAdRequestBuildingStrategy(AdRequestBuildingStrategy strategy) {
            // Each call wraps the current request again, so several strategies stack with the
            // latest one outermost; the per-position strategy added at load time wraps all of
            // them.
            mNativeAdRequest = new GoogleNativeAdRequestDecorator(mNativeAdRequest, strategy);
            return this;
        }

        /**
         * Missing setters are caught here, when the factory is built, not at the first fetch.
         */
        public GoogleAdBinderFactory build() {
            if (adFetcher == null) {
                throw new IllegalStateException("You must provide a valid ad fetcher.");
            }

            if (analyticsTracker == null) {
                throw new IllegalStateException("You must provide a valid analytics tracker.");
            }

            GoogleAdBinderFactory factory = new GoogleAdBinderFactory(adFetcher, analyticsTracker, mNativeAdRequest);
            factory.setOnAdBinderUpdatedListener(listener);
            return factory;
        }

    }

}
