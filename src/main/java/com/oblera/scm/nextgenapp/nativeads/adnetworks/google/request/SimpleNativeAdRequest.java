/*
 * Supplies a single empty PublisherAdRequest.Builder as the innermost request that decorators add
 * targeting to.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.nativeads.request.NativeAdRequest;

public class SimpleNativeAdRequest implements NativeAdRequest<PublisherAdRequest.Builder> {

    private PublisherAdRequest.Builder mPublisherAdRequestBuilder;

    public SimpleNativeAdRequest() {
        mPublisherAdRequestBuilder = new PublisherAdRequest.Builder();
    }

    @Override
    public PublisherAdRequest.Builder getBuilder() {
        // Returns the same mutable builder on every call, so changes made by callers persist.
        return mPublisherAdRequestBuilder;
    }

}
