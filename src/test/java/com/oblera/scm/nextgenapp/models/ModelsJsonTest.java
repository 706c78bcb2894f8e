/*
 * Parses sample API responses from the test resources with the app's shared JSON mapper and checks
 * that nested maps, lists, enums, counters and derived getters come out right. A single static
 * helper opens each resource and hands it to the mapper. Each test reads one or two files and
 * probes values deep in the result, so a renamed JSON key or changed type binding in a model shows
 * up as a failed assertion here.
 */
package com.oblera.scm.nextgenapp.models;

import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.IntegerRangeParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.SingleSelectionParameterDefinition;
import com.oblera.scm.nextgenapp.models.types.AdLayoutType;
import com.oblera.scm.nextgenapp.models.types.SearchResultSortingType;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The API's JSON parses into the models with the app's mapper.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsJsonTest {

    /**
     * Reads a file under the classpath folder /json/ and parses it as the given model class. Any
     * parse failure surfaces as an IOException, which fails the calling test.
     */
    public static <T> T read(String name, Class<T> model) throws IOException {
        // Try-with-resources closes the resource stream once parsing ends, whether it succeeded or
        // threw.
        try (InputStream in = ModelsJsonTest.class.getResourceAsStream("/json/" + name)) {
            return JsonMapper.getInstance().readValue(in, model);
        }
    }

    @Test
    public void searchResultParsesAdsWithTheirDetailsAndRegion() throws IOException {
        SearchResultApiModel result = read("search_result.json", SearchResultApiModel.class);
        // Each search entry wraps its ad in a field, so the first ad is reached through that
        // wrapper.
        Ad ad = result.ads.get(0).ad;
        assertEquals("1001", ad.getCleanId());
        // Ad details are keyed by parameter name and hold either one labelled value or a list,
        // read through getSingle or getMultiple.
        assertEquals("21 gears", ad.adDetails.get("gears").getSingle().parameterLabel);
        assertEquals(2, ad.adDetails.get("extras").getMultiple().size());
        assertEquals("Harbour", ad.getRegion().getLabel());
        // The region identifier keeps a list of values, and the test reads the second one.
        assertEquals("51", ad.getRegion().getIdentifier().values.get(1));
        assertEquals(640, ad.mediaList.get(0).mediaWidth);
        // getResourceURL builds the image address for the named size, here "large", from the media
        // entry.
        assertEquals("http://127.0.0.1/images/large/a/1.png", ad.mediaList.get(0).getResourceURL("large"));
        assertFalse(ad.companyAd);
        // The JSON sorting value must bind to the BY_PRICE enum constant.
        assertEquals(SearchResultSortingType.BY_PRICE, result.sorting);
        // Counters are a map keyed by counter name, and ALL_COUNTER holds the total, 41 in this
        // file.
        assertEquals(Integer.valueOf(41), result.counters.get(SearchResultApiModel.ALL_COUNTER));
    }

    @Test
    public void configParsesItsMapsVersionAndMonetization() throws IOException {
        ConfigApiModel config = read("config.json", ConfigApiModel.class);
        // Prefetch entries are looked up by language and keyed by their path, so the key and the
        // path field match.
        assertEquals("/regions?depth=2", config.getMapOfPrefetches("en").get("/regions?depth=2").path);
        // Even with the language code "xx", the lookup still yields the faq page.
        assertEquals("faq", config.getMapOfStaticPages("xx").get("faq").id);
        // The parsed required version must compare above 1.1.9.
        assertTrue(config.requiredAppVersion.compareTo(new com.oblera.scm.nextgenapp.models.submodels.AppVersion("1.1.9")) > 0);
        // The detail layout map turns the "zipcode" field into the LOCATION layout type.
        assertEquals(AdLayoutType.LOCATION, config.getDetailLayoutMap().get("zipcode"));
        assertEquals(Integer.valueOf(200), config.mediaConfig.imagesConfig.min_width);
        assertTrue(config.monetizationWebviewModel.isProductSellingEnabled());
    }

    @Test
    public void accountAndRegionTreeParse() throws IOException {
        AccountApiModel account = read("account.json", AccountApiModel.class);
        assertEquals("7", account.account.getCleanId());
        // The account's region is a chain, and getLeaf returns its deepest level.
        assertEquals("Harbour", account.account.getRegion().getLeaf().getLabel());
        // Ad counts by state include one ad pending payment.
        assertEquals(Integer.valueOf(1), account.adCounts.pendingPay);

        RegionTreeApiModel regions = read("regions.json", RegionTreeApiModel.class);
        // The region tree is nested: the second child of the first location is "Hills".
        assertEquals("Hills", regions.getLocations()[0].getChildren()[1].getLabel());
        // Parent links exist after parsing, so a child's getParent returns the location that holds
        // it.
        assertEquals("North", regions.getLocations()[0].getChildren()[1].getParent().getLabel());
    }

    @Test
    public void filterDefinitionsParseIntoTheirTypes() throws IOException {
        FiltersApiModel filters = read("filters.json", FiltersApiModel.class);
        // The filter map holds definitions typed by their kind, so "price" can be cast to an
        // integer range and read for its step.
        IntegerRangeParameterDefinition price = (IntegerRangeParameterDefinition) filters.listingFilters.paramMap.get("price");
        assertEquals(Integer.valueOf(100), price.step);
        SingleSelectionParameterDefinition sort = (SingleSelectionParameterDefinition) filters.listingFilters.paramMap.get("sort");
        assertEquals("price", sort.valueList.get(1).key);
        // Setting parameters carry nested lists of settings and values, and the test reads the
        // first value of the first one.
        assertEquals("2020", filters.listingFilters.settingsParam.get(0).settings.get(0).values.get(0));
    }
}
