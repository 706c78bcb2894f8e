/*
 * Stand-in for Google Mobile Ads' native app-install ad: headline, body, store, call to action,
 * star rating and icon.
 */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final CharSequence mHeadline;
    private final CharSequence mBody;
    private final CharSequence mStore;
    private final CharSequence mCallToAction;
    private final Double mStarRating;
    private final Image mIcon;

    /**
     * Unlike the SDK, where this ad is abstract and its loader fills it, this stub's ad is built
     * directly from the given values.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence store,
                              CharSequence callToAction, Double starRating, Image icon) {
        mHeadline = headline;
        mBody = body;
        mStore = store;
        mCallToAction = callToAction;
        mStarRating = starRating;
        mIcon = icon;
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getStore() {
        return mStore;
    }

    public CharSequence getCallToAction() {
        return mCallToAction;
    }

    public Double getStarRating() {
        return mStarRating;
    }

    public Image getIcon() {
        return mIcon;
    }
}
