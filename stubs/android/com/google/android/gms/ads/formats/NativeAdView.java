/*
 * Stand-in for Google Mobile Ads' native ad view base: the layout root an app fills with the ad's
 * asset views; once it is given its ad, a tap on the root or a registered asset view opens the ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {

    private final List<View> mAssetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void registerAssetView(View view) {
        if (view != null) {
            mAssetViews.add(view);
        }
    }

    public void setNativeAd(final NativeAd ad) {
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
            }
        };
        setOnClickListener(open);
        for (View view : mAssetViews) {
            view.setOnClickListener(open);
        }
    }
}
