/*
 * Renders a Google native app-install ad into a list row whose item view is a FrameLayout. Each
 * bind inflates a fresh ad view and registers its asset views with it. It fills them with
 * truncated ad text, an optional store name and star rating, and loads the icon through the app's
 * shared image loader. The filled view then replaces whatever the row held; a ClassCastException
 * raised while attaching the ad is logged instead of thrown.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.binder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.nativeads.binder.AdBinder;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;

public class NativeAppInstallAdBinder implements AdBinder {

    private NativeAppInstallAd mNativeAppInstallAd;
    private DisplayImageOptions mDisplayImageOptions;

    private NativeAppInstallAdView mAdView;

    private TextView mHeadlineView;
    private TextView mBodyView;
    private TextView mCallToActionView;
    private ImageView mIconView;
    private RatingBar mRatingBarView;
    private TextView mStoreView;

    public NativeAppInstallAdBinder(NativeAppInstallAd nativeAppInstallAd) {
        mNativeAppInstallAd = nativeAppInstallAd;
    }

    @Override public void bind(RecyclerView.ViewHolder viewHolder) {
        // Options are built on the first bind and reused afterwards, caching icons in memory only.
        if(mDisplayImageOptions==null){
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .build();
        }

        FrameLayout view = (FrameLayout) viewHolder.itemView;

        // A new ad view is inflated on every bind, so hiding the store or rating below never
        // carries over to a later bind of a recycled row; it is attached only after the row is
        // cleared.
        mAdView = (NativeAppInstallAdView) LayoutInflater.from(view.getContext())
                .inflate(R.layout.native_appinstall_ad, view, false);

        mHeadlineView = (TextView) mAdView.findViewById(R.id.appinstall_headline);
        mBodyView = (TextView) mAdView.findViewById(R.id.appinstall_body);
        mCallToActionView = (TextView) mAdView.findViewById(R.id.appinstall_call_to_action);
        mIconView = (ImageView) mAdView.findViewById(R.id.appinstall_app_icon);
        mRatingBarView = (RatingBar) mAdView.findViewById(R.id.appinstall_stars);
        mStoreView = (TextView) mAdView.findViewById(R.id.appinstall_store);

        // Registering each asset view with the ad view ties it to the matching ad field before the
        // ad is set.
        mAdView.setHeadlineView(mHeadlineView);
        mAdView.setBodyView(mBodyView);
        mAdView.setCallToActionView(mCallToActionView);
        mAdView.setIconView(mIconView);
        mAdView.setStarRatingView(mRatingBarView);
        mAdView.setStoreView(mStoreView);

        // Text is truncated before HTML parsing, so the 25- and 90-character limits also count any
        // markup characters.
        String headline = truncateText(25, mNativeAppInstallAd.getHeadline().toString());
        mHeadlineView.setText(Html.fromHtml(headline));

        String body = truncateText(90, mNativeAppInstallAd.getBody().toString());
        mBodyView.setText(Html.fromHtml(body));

        // The store is optional: a null or empty value hides the view rather than showing blank
        // text.
        if (mNativeAppInstallAd.getStore() != null && mNativeAppInstallAd.getStore().length() > 0) {
            String store = truncateText(15, mNativeAppInstallAd.getStore().toString());
            mStoreView.setText(store);
        } else {
            mStoreView.setVisibility(View.GONE);
        }

        String cta = truncateText(15, mNativeAppInstallAd.getCallToAction().toString());
        mCallToActionView.setText(cta);

        // Set star rating only if there is a value of at least 0.5,
        // otherwise hide.
        if (mNativeAppInstallAd.getStarRating() != null && mNativeAppInstallAd.getStarRating().floatValue() >= 0.5) {
            mRatingBarView.setRating(mNativeAppInstallAd.getStarRating().floatValue());
        } else {
            mRatingBarView.setVisibility(View.GONE);
        }

        M.getTrafficManager().getImageLoader().displayImage(
                mNativeAppInstallAd.getIcon().getUri().toString(),
                mIconView,
                mDisplayImageOptions);

        // Clearing first keeps only one ad view in the row when a recycled holder is bound again.
        view.removeAllViews();

        try {
            // Attaching happens last, once every asset view is filled; if it throws
            // ClassCastException the row stays empty, since it was already cleared above.
            mAdView.setNativeAd(mNativeAppInstallAd);
            mAdView.setVisibility(View.VISIBLE);

            view.addView(mAdView);
            view.setVisibility(View.VISIBLE);
        } catch (ClassCastException e) {
            CrashAnalytics.logException(e);
        }
    }

    /**
     * Keeps at most threshold characters and appends an ellipsis, so a 30-character headline with
     * threshold 25 becomes 25 characters plus "…", 26 in all. Text at or under the limit, or null,
     * is returned unchanged.
     */
    private String truncateText(final int threshold, final String text) {
        String newText = text;
        if (text != null && text.length() > threshold) {
            newText = text.substring(0, threshold) + "\u2026";
        }
        return newText;
    }

}
