/*
 * Stand-in for Google Ad Manager's banner view (the ad SDK is served by no package registry). A
 * load is answered on the main thread with a plain banner: a solid block of the first ad size that
 * names the ad unit; a tap on it opens the ad. Without an ad unit or a size the request is invalid
 * (error 1), as the SDK reports it.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private AdListener mAdListener = new AdListener() {
    };
    private AdSize[] mAdSizes;
    private String mAdUnitId;
    private boolean mDestroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mAdUnitId == null || mAdUnitId.isEmpty() || mAdSizes == null || mAdSizes.length == 0) {
                    mAdListener.onAdFailedToLoad(AdLoader.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                showBanner(mAdSizes[0]);
                mAdListener.onAdLoaded();
            }
        });
    }

    private void showBanner(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        TextView banner = new TextView(getContext());
        banner.setText("Ad " + size + " " + mAdUnitId);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        banner.setTextColor(Color.WHITE);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdListener.onAdOpened();
            }
        });
        removeAllViews();
        addView(banner, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
