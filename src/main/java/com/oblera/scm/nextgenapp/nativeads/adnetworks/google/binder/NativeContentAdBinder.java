/*
 * Renders a Google native content ad into a list row whose item view is a FrameLayout. Each bind
 * inflates a fresh ad view and registers the headline, image, body and advertiser views with it.
 * It fills the text with truncated values and loads the first image, with rounded corners, through
 * the shared image loader. The result is then swapped into the row; a ClassCastException while
 * attaching the ad is logged and leaves the row empty.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.binder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.nativeads.binder.AdBinder;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.List;

public class NativeContentAdBinder implements AdBinder {

    private NativeContentAd mNativeContentAd;
    private DisplayImageOptions mDisplayImageOptions;

    private NativeContentAdView mAdView;

    private TextView mHeadlineView;
    private ImageView mImageView;
    private TextView mBodyView;
    private TextView mAdvertiserView;

    public NativeContentAdBinder(NativeContentAd nativeContentAd) {
        mNativeContentAd = nativeContentAd;
    }

    @Override public void bind(RecyclerView.ViewHolder viewHolder) {

        // Built once, on the first bind, because the corner radius needs a Context: 2 dp is
        // converted to pixels for the row's display. Images are cached in memory only.
        if(mDisplayImageOptions==null) {
            int radius = Utils.dpToPx(viewHolder.itemView.getContext(), 2);
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
        }

        FrameLayout view = (FrameLayout) viewHolder.itemView;
        // Inflated anew on each bind, and attached only after the row is cleared below.
        mAdView = (NativeContentAdView) LayoutInflater.from(view.getContext())
                .inflate(R.layout.native_content_ad, view, false);

        mHeadlineView = (TextView) mAdView.findViewById(R.id.contentad_headline);
        mImageView = (ImageView) mAdView.findViewById(R.id.contentad_image);
        mBodyView = (TextView) mAdView.findViewById(R.id.contentad_body);
        mAdvertiserView = (TextView) mAdView.findViewById(R.id.contentad_advertiser);

        // Register the asset views with the content ad view.
        mAdView.setHeadlineView(mHeadlineView);
        mAdView.setImageView(mImageView);
        mAdView.setBodyView(mBodyView);
        mAdView.setAdvertiserView(mAdvertiserView);

        // Headline and body are cut to 25 and 90 characters before HTML parsing, so any markup
        // counts toward the limit.
        String headline = truncateText(25, mNativeContentAd.getHeadline().toString());
        mHeadlineView.setText(Html.fromHtml(headline));

        String body = truncateText(90, mNativeContentAd.getBody().toString());
        mBodyView.setText(Html.fromHtml(body));

        // The advertiser may be absent; null passes through truncateText unchanged and leaves the
        // text view empty.
        String advertiser = truncateText(25, mNativeContentAd.getAdvertiser() == null ? null : mNativeContentAd.getAdvertiser().toString());
        mAdvertiserView.setText(advertiser);

        // Images may be missing, so check before loading the first one.
        List<NativeAd.Image> images = mNativeContentAd.getImages();
        if (images != null && images.size() > 0) {
            M.getTrafficManager().getImageLoader().displayImage(
                    images.get(0).getUri().toString(),
                    mImageView,
                    mDisplayImageOptions);
        }

        // Clearing first keeps one ad view per row when a recycled holder is rebound; if attaching
        // then throws, the row stays empty.
        view.removeAllViews();

        try {
            mAdView.setNativeAd(mNativeContentAd);
            mAdView.setVisibility(View.VISIBLE);

            view.addView(mAdView);
            view.setVisibility(View.VISIBLE);
        } catch (ClassCastException e) {
            CrashAnalytics.logException(e);
        }

    }

    /**
     * Text over threshold keeps its first threshold characters plus "…", so a 40-character
     * advertiser with threshold 25 becomes 26 characters. Null or shorter text is returned as is.
     */
    private String truncateText(final int threshold, final String text) {
        String newText = text;
        if (text != null && text.length() > threshold) {
            newText = text.substring(0, threshold) + "\u2026";
        }
        return newText;
    }

}
