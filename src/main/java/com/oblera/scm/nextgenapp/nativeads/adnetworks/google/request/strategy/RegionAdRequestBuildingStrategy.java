/*
 * Adds region targeting from a NativeAdRegionModel: the abbreviated state name under "UF" and the
 * region code under "DDD". Each key is added only when its value is non-null.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.nativeads.model.NativeAdRegionModel;

public class RegionAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private NativeAdRegionModel mNativeAdRegionModel;

    public RegionAdRequestBuildingStrategy(NativeAdRegionModel nativeAdRegionModel) {
        mNativeAdRegionModel = nativeAdRegionModel;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder nativeAdRequestBuilder) {
        // Only the two values may be null; the model itself must be non-null, since its getters
        // are called unconditionally.
        if (mNativeAdRegionModel.getAbbreviatedStateName() != null) {
            nativeAdRequestBuilder.addCustomTargeting("UF", mNativeAdRegionModel.getAbbreviatedStateName());
        }
        if (mNativeAdRegionModel.getRegionCode() != null) {
            nativeAdRequestBuilder.addCustomTargeting("DDD", mNativeAdRegionModel.getRegionCode());
        }
        return nativeAdRequestBuilder;
    }

}
