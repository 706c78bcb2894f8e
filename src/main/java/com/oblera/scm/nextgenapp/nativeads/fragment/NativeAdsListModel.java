/*
 * Builds the native-ad binder factory for the list's current search and reports whether the list
 * holds a fresh result or a further page. It reads the search (category, region, keyword, filter
 * values and definitions) from the list manager, turns it into a Google ad fetcher and a request
 * strategy, and hands the result to the presenter inside a delegate that uses the shared
 * multi-page strategy. The search values used in the last build are kept so later updates can tell
 * whether a rebuild is needed. setPresenter must be called before buildAdBinderFactory, because
 * the built factory is delivered to the presenter.
 */
package com.oblera.scm.nextgenapp.nativeads.fragment;

import android.content.Context;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.nativeads.AdBinderFactoryDelegate;
import com.oblera.scm.nextgenapp.nativeads.AsyncAdBinderFactory;
import com.oblera.scm.nextgenapp.nativeads.NativeAdsAnalyticsTracker;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.GoogleAdBinderFactory;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.fetcher.GoogleAdFetcher;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.AdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.CompositeAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.config.NativeAdConfigProvider;
import com.oblera.scm.nextgenapp.nativeads.fetcher.AdFetcher;
import com.oblera.scm.nextgenapp.nativeads.model.FilterParametersModel;
import com.oblera.scm.nextgenapp.nativeads.model.NativeAdRegionModel;
import com.oblera.scm.nextgenapp.nativeads.model.Range;
import com.oblera.scm.nextgenapp.nativeads.model.TargetingKeys;
import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;
import com.oblera.scm.nextgenapp.nativeads.strategy.impl.MultiPageListingNativeAdStrategy;

import java.util.List;
import java.util.Map;

public class NativeAdsListModel implements NativeAdsListContract.Model {
    private RemoteAdListManager mListManager;
    private NativeAdConfigProvider mNativeAdConfigProvider;
    private MessageBus mMessageBus;
    private NativeAdsListContract.ModelPresenter mPresenter;
    private MultiPageListingNativeAdStrategy mNativeAdStrategy;

    /**
     * Snapshot of the search used in the last build, and the baseline for
     * hasToSetupAdBinderFactory. Starting from null and "" means the first non-null category,
     * region or filter map, or a non-empty keyword, counts as a change.
     */
    private DbCategoryNode mOldCategory = null;
    private String mOldKeyword = "";
    private RegionPathApiModel mOldRegionPath = null;
    private Map<String, ParameterValue> mOldParameterValueMap = null;

    public NativeAdsListModel(final RemoteAdListManager listManager,
                              final NativeAdConfigProvider configProvider,
                              final MessageBus messageBus,
                              final MultiPageListingNativeAdStrategy nativeAdStrategy) {
        this.mListManager = listManager;
        this.mNativeAdConfigProvider = configProvider;
        this.mMessageBus = messageBus;
        this.mNativeAdStrategy = nativeAdStrategy;
    }

    @Override
    public void setPresenter(NativeAdsListContract.ModelPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void buildAdBinderFactory(Context context) {
        final SearchParametersContainer searchParametersContainer =
                mListManager.getSearchParameters();

        // Without search parameters nothing is built, the presenter gets no callback and the
        // snapshot stays as it was.
        if (searchParametersContainer != null) {
            DbCategoryNode currentCategory = searchParametersContainer.getCategory();
            final RegionPathApiModel regionPath = searchParametersContainer.getRegion();
            final String keyword = searchParametersContainer.getTextSearch();
            final Map<String, ParameterValue> filterParameters =
                    searchParametersContainer.getFilterParameters();
            final Map<String, ParameterDefinition> filterParametersDefinitions =
                    searchParametersContainer.getFilterParametersDefinitions();

            // build Google adBinderFactory
            final AsyncAdBinderFactory googleAdBinderFactory = getGoogleAdBinderFactory(context,
                                                                                        currentCategory,
                                                                                        regionPath,
                                                                                        keyword,
                                                                                        filterParameters,
                                                                                        filterParametersDefinitions);

            // The delegate pairs the shared strategy with the ad binder factories it holds; here
            // it only ever gets the single Google factory.
            AdBinderFactoryDelegate adBinderFactoryDelegate =
                    new AdBinderFactoryDelegate(mNativeAdStrategy);
            adBinderFactoryDelegate.addAdBinderFactory(googleAdBinderFactory);
            mPresenter.onAdBinderFactoryBuilt(adBinderFactoryDelegate);

            // The snapshot is saved only after a build, so later comparisons are against what the
            // current factory actually targets.
            mOldCategory = currentCategory;
            mOldRegionPath = regionPath;
            mOldKeyword = keyword;
            mOldParameterValueMap = filterParameters;
        }
    }

    /**
     * Derives each input from the search. The ad unit comes from the category code, the region
     * model from the region path, and the filter model from filter values and definitions plus the
     * configured targeting and price-range maps. The keyword, category label, region and filters
     * all go into one composite request strategy. A null category gives a null code and a null
     * label.
     */
    private AsyncAdBinderFactory getGoogleAdBinderFactory(final Context context,
                                                                final DbCategoryNode currentCategory,
                                                                final RegionPathApiModel regionPath,
                                                                final String keyword,
                                                                final Map<String, ParameterValue> filterParameters,
                                                                final Map<String, ParameterDefinition> filterParametersDefinitions) {

        final String adUnit = provideListingAdUnitBasedOnCategory(currentCategory);
        final NativeAdRegionModel nativeAdRegionModel = provideRegionNativeAdModel(regionPath);

        String categoryCode = currentCategory != null ? currentCategory.getCode() : null;
        String categoryLabel = currentCategory != null ? currentCategory.getLabel() : null;

        final Map<String, TargetingKeys> targetingMap = mNativeAdConfigProvider.getTargetingMap();
        final Map<String, List<Range>> rangeMap = mNativeAdConfigProvider.getPriceRangeMap();

        final FilterParametersModel filterParametersModel = new FilterParametersModel(
                categoryCode,
                filterParameters, filterParametersDefinitions, targetingMap, rangeMap);

        final NativeAdsAnalyticsTracker analyticsTracker =
                new NativeAdsAnalyticsTracker(mMessageBus);
        final AdFetcher adFetcher = new GoogleAdFetcher.Builder(context, adUnit)
                .build();

        final AdRequestBuildingStrategy adRequestBuildingStrategy =
                new CompositeAdRequestBuildingStrategy.Builder()
                        .setKeyword(keyword)
                        .setCategoryLabel(categoryLabel)
                        .setRegion(nativeAdRegionModel)
                        .setFilterParameters(filterParametersModel)
                        .build();

        final GoogleAdBinderFactory.Builder builder = new GoogleAdBinderFactory.Builder()
                .setAdFetcher(adFetcher)
                .setAnalyticsTracker(analyticsTracker)
                .setAdRequestBuildingStrategy(adRequestBuildingStrategy);

        return builder.build();
    }

    @Override
    public boolean hasToSetupAdBinderFactory() {
        final SearchParametersContainer searchParametersContainer =
                mListManager.getSearchParameters();
        // With no search parameters this reports false, so no rebuild is attempted.
        boolean hasToSetup = false;

        if (searchParametersContainer != null) {
            final DbCategoryNode newCategory = searchParametersContainer.getCategory();
            final String keyword = searchParametersContainer.getTextSearch();
            final RegionPathApiModel regionPath = searchParametersContainer.getRegion();
            final Map<String, ParameterValue> parameterValueMap =
                    searchParametersContainer.getFilterParameters();

            hasToSetup = hasConfigChanged(newCategory, keyword, regionPath, parameterValueMap);
        }

        return hasToSetup;
    }

    @Override
    public NativeAdStrategy getNativeAdStrategy() {
        return mNativeAdStrategy;
    }

    @Override
    public String getListAdUnit() {
        // Uses the category from the last build rather than the current search. Before any build
        // this is null, so the provider is asked for the null-category ad unit.
        return provideListingAdUnitBasedOnCategory(mOldCategory);
    }

    @Override
    public boolean isNewListLoaded() {
        int size = getListSize();

        // Sizes up to one page count as a fresh list and larger sizes as a further page, so the
        // two checks never both hold. For example, with pages of 20, 20 is a new list, 21 is a
        // new page, and 0 is neither.
        return size > 0 && size <= ConfigContainer.getConfig().getRegularListPageSize();
    }

    @Override
    public boolean isNewPageLoaded() {
        int size = getListSize();

        return size > ConfigContainer.getConfig().getRegularListPageSize();
    }

    @Override
    public int getListSize() {
        List<AdDetailsApiModel> adList = mListManager.getList();
        // A missing list counts as size 0, so both isNewListLoaded and isNewPageLoaded report
        // false.
        return (adList != null) ? adList.size() : 0;
    }

    private boolean hasConfigChanged(DbCategoryNode newCategory, String keyword,
                                     RegionPathApiModel regionPath,
                                     Map<String, ParameterValue> parameterValueMap) {
        // True as soon as one part differs. The checks run in the order category, keyword, region,
        // filters, and the rest are skipped once one succeeds.
        return hasCategoryChanged(mOldCategory, newCategory) ||
               hasKeywordChanged(mOldKeyword, keyword) ||
               hasRegionChanged(mOldRegionPath, regionPath) ||
               hasFilterValuesChanged(mOldParameterValueMap, parameterValueMap);
    }

    private boolean hasFilterValuesChanged(Map<String, ParameterValue> oldValueMap,
                                        Map<String, ParameterValue> newValueMap) {
        // A null new map is never a change, even when the old one was set; for example old
        // {price=…} and new null gives false. Otherwise the maps are compared with equals, so the
        // same entries count as unchanged.
        return newValueMap != null && !newValueMap.equals(oldValueMap);
    }

    private boolean hasRegionChanged(RegionPathApiModel oldRegionPath,
                                     RegionPathApiModel newRegionPath) {
        // Two nulls are unchanged, and null after a non-null region is a change. A non-null region
        // is compared with equals against the old one, which may be null.
        return (newRegionPath == null && oldRegionPath != null) ||
               (newRegionPath != null && !newRegionPath.equals(oldRegionPath));
    }

    private boolean hasCategoryChanged(DbCategoryNode oldCategory, DbCategoryNode newCategory) {
        return (newCategory == null && oldCategory != null) ||
                (newCategory != null && !newCategory.equals(oldCategory));
    }

    private boolean hasKeywordChanged(String oldKeyword, String newKeyword) {
        // Null and "" are treated alike, so old "" and new null is no change. contentEquals is
        // case-sensitive, so "car" after "Car" is a change.
        return !((newKeyword != null ? newKeyword : "")
                .contentEquals(oldKeyword != null ? oldKeyword : ""));
    }

    // Returns the listing ad unit configured for the given category.
    private String provideListingAdUnitBasedOnCategory(DbCategoryNode categoryNode) {
        // A null category passes a null code to the provider rather than skipping the lookup.
        return (categoryNode == null) ?
                mNativeAdConfigProvider.getListingAdUnitFromCategory(null) :
                mNativeAdConfigProvider.getListingAdUnitFromCategory(categoryNode.getCode());
    }

    private NativeAdRegionModel provideRegionNativeAdModel(RegionPathApiModel regionPath) {
        // The state defaults to the provider's answer for a null name, and the district defaults
        // to null. Both are replaced only when the region node's key is "state". For a state node
        // with children [d1, d2], the district code is d1's code; a node with any other key keeps
        // the defaults.
        String abbreviatedStateName = mNativeAdConfigProvider.getAbbreviatedStateFromFullStateName(
                null);
        String districtCode = null;

        if (regionPath != null && regionPath.getRegionNode() != null) {
            RegionNode regionNode = regionPath.getRegionNode();

            if (regionNode != null && regionNode.getKey() != null && regionNode.getKey().contentEquals("state")) {
                abbreviatedStateName = mNativeAdConfigProvider
                        .getAbbreviatedStateFromFullStateName(regionNode.getLabel());

                if (regionNode.children != null && regionNode.children.length > 0) {
                    districtCode = regionNode.children[0].code;
                }
            }
        }

        return new NativeAdRegionModel(abbreviatedStateName, districtCode);
    }
}
