/*
 * Stand-in for Google Mobile Ads' content ad view (layout root of a content ad).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setters only add the view to those that setNativeAd later makes tappable.
     */
    public void setHeadlineView(View view) {
        registerAssetView(view);
    }

    public void setImageView(View view) {
        registerAssetView(view);
    }

    public void setBodyView(View view) {
        registerAssetView(view);
    }

    public void setAdvertiserView(View view) {
        registerAssetView(view);
    }
}
