/*
 * Checks the rules that native ads depend on without loading any ads. The first test places ads at
 * fixed rows in a paged list and maps between item indexes and list rows. The other tests read the
 * bundled native ads config resource and build an ad request, checking the ad unit picked by
 * category and how search filters turn into targeting values.
 */
package com.oblera.scm.nextgenapp.nativeads;

import android.support.v4.util.Pair;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.IntegerRangeParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy.CompositeAdRequestBuildingStrategy;
import com.oblera.scm.nextgenapp.nativeads.config.LocalConfigLoader;
import com.oblera.scm.nextgenapp.nativeads.config.NativeAdConfigProvider;
import com.oblera.scm.nextgenapp.nativeads.model.FilterParametersModel;
import com.oblera.scm.nextgenapp.nativeads.model.NativeAdRegionModel;
import com.oblera.scm.nextgenapp.nativeads.strategy.impl.MultiPageListingNativeAdStrategy;
import com.oblera.scm.nextgenapp.nativeads.strategy.impl.SinglePageListingNativeAdStrategyImpl;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules native ads rest on: their rows in a paged list, the config, the request targeting.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdRulesTest {

    @Test
    public void adsTakeRowsFiveAndFifteenOfEveryPage() {
        SinglePageListingNativeAdStrategyImpl page = new SinglePageListingNativeAdStrategyImpl();
        // The page strategy takes rows 5 and 15 of each page for ads.
        page.addNativeIndexOfType(1, 5, 15);
        // With 20 items a page and two ads in it, each page takes 22 rows, so the second page
        // starts at row 22.
        MultiPageListingNativeAdStrategy strategy = new MultiPageListingNativeAdStrategy(20, page);

        assertTrue(strategy.isNativeAdPosition(5));
        assertTrue(strategy.isNativeAdPosition(15));
        assertTrue(strategy.isNativeAdPosition(22 + 5));
        assertFalse(strategy.isNativeAdPosition(22));
        // An item before the first ad keeps its row, so item 4 stays at 4. Item 5 moves past the
        // ad at row 5 to row 6.
        assertEquals(4, strategy.shiftIndexWithNativeAd(4));
        assertEquals(6, strategy.shiftIndexWithNativeAd(5));
        // Item 25 is item 5 of the second page, which lands at 22 + 6, and getOriginalIndex maps
        // that row back to 25.
        assertEquals(22 + 6, strategy.shiftIndexWithNativeAd(20 + 5));
        assertEquals(20 + 5, strategy.getOriginalIndex(22 + 6));
        // an ad shows only with an item after it
        assertEquals(0, strategy.getNativeAdCount(5));
        assertEquals(1, strategy.getNativeAdCount(8));
        assertEquals(2, strategy.getNativeAdCount(20));
        // 26 items fill the first page, which gives 2 ads, and 6 items of the next. The ad at row
        // 5 of that page has item 5 after it, so the count is 3.
        assertEquals(3, strategy.getNativeAdCount(26));
    }

    @Test
    public void configGivesUnitsByCategoryStatesTargetingAndRanges() {
        // The config is read from the raw resource native_ads_config with the app's JSON mapper.
        NativeAdConfigProvider config = new NativeAdConfigProvider(new LocalConfigLoader(
                RuntimeEnvironment.getApplication().getResources(), JsonMapper.getInstance(), R.raw.native_ads_config));

        assertEquals("/6499/classifieds/property/listing", config.getListingAdUnitFromCategory("1000"));
        assertEquals("/6499/classifieds/vehicles/listing", config.getListingAdUnitFromCategory("2000"));
        // Category 5040 gets the listing unit with no category segment.
        assertEquals("/6499/classifieds/listing", config.getListingAdUnitFromCategory("5040"));
        assertEquals("BR", config.getAbbreviatedStateFromFullStateName("North State"));
        assertEquals("price", config.getTargetingMap().get("suborder").get("default"));
        assertEquals(3, config.getPriceRangeMap().get("default").size());
        // The default price ranges hold three ranges, and the last has no upper bound.
        assertNull(config.getPriceRangeMap().get("default").get(2).getRangeMax());
    }

    @Test
    public void requestTargetsKeywordCategoryRegionAndFilters() {
        NativeAdConfigProvider config = new NativeAdConfigProvider(new LocalConfigLoader(
                RuntimeEnvironment.getApplication().getResources(), JsonMapper.getInstance(), R.raw.native_ads_config));
        Map<String, ParameterValue> values = new HashMap<>();
        Map<String, ParameterDefinition> definitions = new HashMap<>();
        // A dual value carries a range as a pair of strings, and the price filter is given under
        // the key "suborder".
        values.put("suborder", new DualParameterValue(new Pair<>("500", "5000")));
        definitions.put("suborder", definition("suborder"));
        values.put("regdate", new DualParameterValue(new Pair<>("2010", "2012")));
        definitions.put("regdate", definition("regdate"));
        // The company-ad flag gets no definition and ends up with no targeting key.
        values.put("company_ad", new BooleanParameterValue(true));
        FilterParametersModel filters = new FilterParametersModel("default", values, definitions,
                config.getTargetingMap(), config.getPriceRangeMap());

        PublisherAdRequest request = new CompositeAdRequestBuildingStrategy.Builder()
                .setKeyword("bike")
                .setCategoryLabel("Vehicles")
                .setRegion(new NativeAdRegionModel("BR", "11"))
                .setFilterParameters(filters)
                .build()
                .assignValue(new PublisherAdRequest.Builder())
                .build();

        Map<String, ?> targeting = request.getCustomTargeting();
        // The content address is built from a fixed site prefix and the category label.
        assertEquals("site:www.classifieds.example Vehicles", request.getContentUrl());
        assertEquals(Arrays.asList("bike"), targeting.get("search_kw"));
        assertEquals(Arrays.asList("BR"), targeting.get("UF"));
        assertEquals(Arrays.asList("11"), targeting.get("DDD"));
        // A price filter of 500 to 5000 is targeted as every default bucket it overlaps: 0-1000
        // and 1000-10000.
        assertEquals(Arrays.asList("0-1000", "1000-10000"), targeting.get("price"));
        // A year range is targeted as each year in it, ends included.
        assertEquals(Arrays.asList("2010", "2011", "2012"), targeting.get("year"));
        // Exactly five keys result: the search keyword, the two region keys, price and year.
        assertEquals(5, targeting.size());
    }

    private static ParameterDefinition definition(String key) {
        // An integer range definition is enough for a dual value, and only its key is set.
        ParameterDefinition definition = new IntegerRangeParameterDefinition();
        definition.key = key;
        return definition;
    }
}
