/*
 * Combines several strategies into one. The nested Builder creates one strategy per setter call
 * and collects them in a HashSet, and assignValue applies each of them to the same request
 * builder. A null keyword or category label is replaced with an empty string before use.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.nativeads.model.FilterParametersModel;
import com.oblera.scm.nextgenapp.nativeads.model.NativeAdRegionModel;

import java.util.HashSet;
import java.util.Set;

public class CompositeAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    /**
     * Iterated in HashSet order, which is not the order in which the setters were called.
     * Strategies that write the same builder field can therefore apply in any order.
     */
    private Set<AdRequestBuildingStrategy> mAdRequestBuildingStrategies;


    /**
     * Keeps the Builder's set itself, so setter calls made on that Builder after build also change
     * this composite.
     */
    private CompositeAdRequestBuildingStrategy(Set<AdRequestBuildingStrategy> adRequestBuildingStrategies) {
        this.mAdRequestBuildingStrategies = adRequestBuildingStrategies;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder) {
        for (AdRequestBuildingStrategy adRequestBuildingStrategy : mAdRequestBuildingStrategies) {
            adRequestBuildingStrategy.assignValue(requestBuilder);
        }

        // Returns the same builder it received, with every strategy's changes applied.
        return requestBuilder;
    }

    public static class Builder {
        private Set<AdRequestBuildingStrategy> mAdRequestBuildingStrategySet;

        public Builder() {
            mAdRequestBuildingStrategySet = new HashSet<>();
        }

        /**
         * Each call adds a new strategy instance, so calling this twice sends the keyword strategy
         * twice rather than replacing the first one.
         */
        public Builder setKeyword(String keyword) {
            String s = (keyword == null) ? "" : keyword;
            AdRequestBuildingStrategy adStrategy = new KeywordAdRequestBuildingStrategy(s);
            mAdRequestBuildingStrategySet.add(adStrategy);

            return this;
        }

        public Builder setCategoryLabel(String categoryLabel) {
            String s = (categoryLabel == null) ? "" : categoryLabel;
            AdRequestBuildingStrategy adStrategy = new ContentUrlAdRequestBuildingStrategy(s);
            mAdRequestBuildingStrategySet.add(adStrategy);
            return this;
        }

        public Builder setRegion(NativeAdRegionModel nativeAdRegionModel) {
            AdRequestBuildingStrategy adRequestBuildingStrategy = new RegionAdRequestBuildingStrategy(nativeAdRegionModel);
            mAdRequestBuildingStrategySet.add(adRequestBuildingStrategy);
            return this;
        }

        public Builder setFilterParameters(FilterParametersModel filterParametersModel) {
            AdRequestBuildingStrategy adRequestBuildingStrategy = new FilterParametersAdRequestBuildingStrategy(filterParametersModel);
            mAdRequestBuildingStrategySet.add(adRequestBuildingStrategy);
            return this;
        }

        public AdRequestBuildingStrategy build() {
            return new CompositeAdRequestBuildingStrategy(mAdRequestBuildingStrategySet);
        }
    }
}
