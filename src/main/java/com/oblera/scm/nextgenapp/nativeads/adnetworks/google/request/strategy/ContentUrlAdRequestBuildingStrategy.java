/*
 * Sets the request's content URL to a fixed site prefix followed by the category label.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class ContentUrlAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private String mCategoryLabel;

    public ContentUrlAdRequestBuildingStrategy(String categoryLabel) {
        this.mCategoryLabel = categoryLabel;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder) {
        // An empty label, which the composite builder passes in place of null, leaves just the
        // prefix and a trailing space.
        return requestBuilder.setContentUrl("site:www.classifieds.example " + mCategoryLabel);
    }
}
