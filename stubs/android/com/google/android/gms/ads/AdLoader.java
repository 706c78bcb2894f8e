/*
 * Stand-in for Google Mobile Ads' native ad loader (the ad SDK is served by no package registry).
 * It plays the ad service: each load is answered, on the main thread, with one plain ad built from
 * the request it got (its ad unit and targeting in the texts, a solid placeholder image), a content
 * ad when the loader takes those, else an app-install ad. A request it cannot fill fails as the SDK
 * does: no context or no ad unit is an invalid request (1), a loader that takes no ad format gets
 * no fill (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Context mContext;
    private final String mAdUnitId;
    private final NativeContentAd.OnContentAdLoadedListener mContentAdListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mContext = builder.mContext;
        mAdUnitId = builder.mAdUnitId;
        mContentAdListener = builder.mContentAdListener;
        mAppInstallAdListener = builder.mAppInstallAdListener;
        mAdListener = builder.mAdListener != null ? builder.mAdListener : new AdListener() {
        };
    }

    public void loadAd(final PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(request);
            }
        });
    }

    private void deliver(PublisherAdRequest request) {
        if (mContext == null || mAdUnitId == null || mAdUnitId.isEmpty()) {
            mAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            return;
        }
        String headline = "Ad for " + request.getContentUrl();
        String body = mAdUnitId + " " + request.getCustomTargeting();
        NativeAd.Image image = NativeAd.Image.placeholder(mContext);
        if (mContentAdListener != null) {
            NativeContentAd ad = new NativeContentAd(headline, body, "Ad service", image);
            ad.setAdListener(mAdListener);
            mContentAdListener.onContentAdLoaded(ad);
        } else if (mAppInstallAdListener != null) {
            NativeAppInstallAd ad = new NativeAppInstallAd(headline, body, "Store", "Install", 4.0, image);
            ad.setAdListener(mAdListener);
            mAppInstallAdListener.onAppInstallAdLoaded(ad);
        } else {
            mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            return;
        }
        mAdListener.onAdLoaded();
    }

    public static class Builder {

        private final Context mContext;
        private final String mAdUnitId;
        private NativeContentAd.OnContentAdLoadedListener mContentAdListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mContext = context;
            mAdUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
