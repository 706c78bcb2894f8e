/*
 * Wraps another NativeAdRequest and applies one AdRequestBuildingStrategy to its builder, so
 * strategies can be stacked by nesting decorators around a base request.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.AdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.request.NativeAdRequest;

public class GoogleNativeAdRequestDecorator implements NativeAdRequest<PublisherAdRequest.Builder> {

    private NativeAdRequest<PublisherAdRequest.Builder> mNativeAdRequest;
    private AdRequestBuildingStrategy mRequestStrategy;


    public GoogleNativeAdRequestDecorator(NativeAdRequest<PublisherAdRequest.Builder> nativeAdRequest, AdRequestBuildingStrategy requestStrategy) {
        this.mNativeAdRequest = nativeAdRequest;
        this.mRequestStrategy = requestStrategy;
    }

    @Override
    public PublisherAdRequest.Builder getBuilder() {
        // The strategy runs on every call. If the inner request returns the same builder each
        // time, calling this twice applies the strategy twice to that builder.
        return mRequestStrategy.assignValue(mNativeAdRequest.getBuilder());
    }


}
