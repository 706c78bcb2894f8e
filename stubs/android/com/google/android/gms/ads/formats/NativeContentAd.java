/*
 * Stand-in for Google Mobile Ads' native content ad: headline, body, advertiser and images.
 */
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    private final CharSequence mHeadline;
    private final CharSequence mBody;
    private final CharSequence mAdvertiser;
    private final List<Image> mImages;

    /**
     * Unlike the SDK's abstract ad, this one is built directly and always holds exactly one image.
     */
    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence advertiser, Image image) {
        mHeadline = headline;
        mBody = body;
        mAdvertiser = advertiser;
        mImages = Collections.singletonList(image);
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getAdvertiser() {
        return mAdvertiser;
    }

    public List<Image> getImages() {
        return mImages;
    }
}
