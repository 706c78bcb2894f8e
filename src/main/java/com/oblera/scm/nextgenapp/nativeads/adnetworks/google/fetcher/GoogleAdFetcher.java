/*
 * Loads one native ad per call from the Google ad SDK and reports the outcome to a
 * GoogleAdFetcherListener. loadAd takes the builder produced by a NativeAdRequest chain and wires
 * three callbacks to an AdLoader: one for content ads, one for app-install ads and a general
 * AdListener. It then starts the load. All callbacks of one call share a single NativeAdContainer,
 * so the ad stored on load is the one later handed to onAdOpened. Instances come only from the
 * nested Builder, and destroy drops the context.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.fetcher;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.oblera.scm.nextgenapp.nativeads.NativeAdContainer;
import com.oblera.scm.nextgenapp.nativeads.fetcher.AdFetcher;
import com.oblera.scm.nextgenapp.nativeads.request.NativeAdRequest;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

public class GoogleAdFetcher implements AdFetcher<NativeAdRequest<PublisherAdRequest.Builder>, GoogleAdFetcherListener> {

    private static final String TAG = GoogleAdFetcher.class.getSimpleName();

    private String mAdUnitId;

    /**
     * Set at construction and cleared by destroy. loadAd hands it to AdLoader.Builder, so after
     * destroy the loader is built with a null context.
     */
    private Context mContext;
    /**
     * Guards loadAd so that concurrent calls build and start their loaders one at a time.
     */
    private final Object mSyncObject = new Object();

    private GoogleAdFetcher(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
        mContext = context;
    }

    @Override
    public void loadAd(NativeAdRequest<PublisherAdRequest.Builder> builder, final GoogleAdFetcherListener listener) {
        synchronized (mSyncObject) {
            // One container per call. Whichever ad format loads is stored in it under its class,
            // and this same instance is passed to onAdOpened.
            final NativeAdContainer nativeAdContainer = new NativeAdContainer();

            NativeContentAd.OnContentAdLoadedListener contentAdListener = new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    if (listener != null) {
                        nativeAdContainer.put(NativeContentAd.class, nativeContentAd);
                        listener.onAdFetched(nativeAdContainer);
                    }
                }
            };

            NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener = new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    if (listener != null) {
                        nativeAdContainer.put(NativeAppInstallAd.class, nativeAppInstallAd);
                        listener.onAdFetched(nativeAdContainer);
                    }
                }
            };

            // Asks the SDK for the URLs of image assets instead of downloaded images.
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .build();
            try {
                AdLoader adLoader = new AdLoader.Builder(mContext, mAdUnitId)
                        .withNativeAdOptions(nativeAdOptions)
                        .forContentAd(contentAdListener)
                        .forAppInstallAd(appInstallAdListener)
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                if (listener != null) {
                                    listener.onAdOpened(nativeAdContainer);
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.error(TAG, "Native Ad Failed to load: " + errorCode);
                                if (listener != null) {
                                    listener.onAdFetchError(errorCode);
                                }
                            }
                        })
                        .build();
                // The request is built here, after any decorator strategies have filled the
                // builder through getBuilder.
                adLoader.loadAd(builder.getBuilder().build());
            } catch (Exception e) {
                // A failure while building or starting the loader is only logged, and the listener
                // gets no callback in that case.
                CrashAnalytics.logException(new Exception("Crash trying to request native ad", e));
            }

        }
    }

    @Override
    public void destroy() {
        mContext = null;
    }

    public static class Builder {

        private Context mContext;
        private String mAdUnit;

        public Builder(Context context, String adUnit) {
            mContext = context;
            mAdUnit = adUnit;
        }

        public GoogleAdFetcher build() {
            return new GoogleAdFetcher(mContext, mAdUnit);
        }
    }
}
