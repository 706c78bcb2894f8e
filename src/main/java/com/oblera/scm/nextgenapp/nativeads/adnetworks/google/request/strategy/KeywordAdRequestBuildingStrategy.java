/*
 * Adds the search keyword as custom targeting under the fixed key "search_kw".
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class KeywordAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private String mKeyword;

    public KeywordAdRequestBuildingStrategy(String keyword) {
        mKeyword = keyword;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder) {
        // The composite builder turns a null keyword into an empty string before it reaches here.
        return requestBuilder.addCustomTargeting("search_kw", mKeyword);
    }
}
