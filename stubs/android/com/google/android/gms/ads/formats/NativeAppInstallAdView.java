/*
 * Stand-in for Google Mobile Ads' app-install ad view (layout root of an app-install ad).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setters here only add the view to those that setNativeAd makes tappable, so a repeated call
     * adds a view and never replaces one.
     */
    public void setHeadlineView(View view) {
        registerAssetView(view);
    }

    public void setBodyView(View view) {
        registerAssetView(view);
    }

    public void setCallToActionView(View view) {
        registerAssetView(view);
    }

    public void setIconView(View view) {
        registerAssetView(view);
    }

    public void setStarRatingView(View view) {
        registerAssetView(view);
    }

    public void setStoreView(View view) {
        registerAssetView(view);
    }
}
