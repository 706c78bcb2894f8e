/*
 * Tags an ad request with its slot position under the "pos" custom targeting key, sent as a
 * decimal string.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class PositionAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private int mPosition;

    public PositionAdRequestBuildingStrategy(int position) {
        mPosition = position;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder nativeAdRequestBuilder) {
        // Returns the builder that addCustomTargeting gives back, so calls can chain.
        return nativeAdRequestBuilder.addCustomTargeting("pos", String.valueOf(mPosition));
    }

}
