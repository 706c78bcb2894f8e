/*
 * Checks that models passed between screens survive being written to and read back from an Android
 * Parcel. The cases are search parameters with and without a category and region, a full ad, and a
 * compact pending-pay ad. roundTrip writes with a value's own writeToParcel and reads back through
 * its CREATOR from the start of the same Parcel. The search tests install a DaoManager on M first;
 * the full one also fills its category and region trees from the JSON fixtures so the lookups find
 * entries.
 */
package com.oblera.scm.nextgenapp.backend.containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.database.DaoManager;
import com.oblera.scm.nextgenapp.models.RegionTreeApiModel;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.Category;
import com.oblera.scm.nextgenapp.models.submodels.CompactAd;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;

import com.oblera.scm.nextgenapp.utils.JsonMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.oblera.scm.nextgenapp.models.ModelsJsonTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Models handed between screens in a Parcel come back with their values.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Reading must start where writing started, so the position is rewound to 0; otherwise
        // createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void searchParametersKeepRegionCategoryTextAndEveryKindOfFilter() throws Exception {
        DaoManager daoManager = new DaoManager(RuntimeEnvironment.getApplication());
        // Installed on M before the container is built, and the trees below are filled on this
        // same instance.
        M.setDaoManager(daoManager);
        Category bicycles = read("search_result.json", SearchResultApiModel.class).ads.get(0).ad.category;
        Category root = new Category();
        // A bare root whose only child is the category of the first ad in search_result.json; the
        // lookup of code "2020" below searches this tree.
        root.setChildren(new java.util.ArrayList<>(Arrays.asList(bicycles)));
        daoManager.getCategoryTree("category_data").setTree(root);
        daoManager.getRegionTree().setTree(read("regions.json", RegionTreeApiModel.class).getLocations());

        Map<String, ParameterValue> filters = new HashMap<>();
        filters.put("sort", new SingleParameterValue("price"));
        // A lower bound of "100" with no upper bound appears in the query as "100-".
        filters.put("price", new DualParameterValue("100", null));
        filters.put("new", new BooleanParameterValue(true));
        // Multiple values keep their order, as the "extras" check below expects.
        filters.put("extras", new MultiParameterValue(Arrays.asList("bell", "lamp")));
        SearchParametersContainer search = new SearchParametersContainer(filters);
        search.setTextSearch("red");
        search.setCategory(daoManager.getCategoryTree("category_data").getByCode("2020"));
        // Resolves to the region labelled "Hills" in regions.json, and the copy must carry both
        // that label and this identifier.
        Identifier hills = new Identifier("?state=2&region=52");
        search.setRegion(daoManager.getRegionTree().findRegion(hills));

        SearchParametersContainer copy = roundTrip(search, SearchParametersContainer.CREATOR);

        // Equality covers the whole container, while the checks after it read the copy's own query
        // map.
        assertEquals(search, copy);
        assertEquals("Hills", copy.getRegion().getLabel());
        assertEquals(hills, copy.getRegion().getIdentifier());
        assertEquals(Arrays.asList("100-"), copy.getQueryStringMap().get("price"));
        assertEquals(Arrays.asList("bell", "lamp"), copy.getQueryStringMap().get("extras"));
        assertEquals(Arrays.asList("2020"), copy.getQueryStringMap().get("category"));
    }

    @Test
    public void searchParametersWithoutCategoryOrRegionRoundTrip() {
        M.setDaoManager(new DaoManager(RuntimeEnvironment.getApplication()));
        // An empty container must come back with its category and region still null.
        SearchParametersContainer copy = roundTrip(new SearchParametersContainer(), SearchParametersContainer.CREATOR);
        assertNull(copy.getCategory());
        assertNull(copy.getRegion());
    }

    @Test
    public void adKeepsItsDetailsImagesPriceAndRegion() throws Exception {
        Ad ad = read("search_result.json", SearchResultApiModel.class).ads.get(0).ad;

        Ad copy = roundTrip(ad, Ad.CREATOR);

        assertEquals(ad.getCleanId(), copy.getCleanId());
        assertEquals(ad.subject, copy.subject);
        // The second value of the ad's "extras" detail is labelled "Lamp".
        assertEquals("Lamp", copy.adDetails.get("extras").getMultiple().get(1).parameterLabel);
        assertEquals(ad.mediaList.get(0).getThumbURL(), copy.mediaList.get(0).getThumbURL());
        assertEquals(ad.listPrice.priceValue, copy.listPrice.priceValue);
        assertEquals(ad.getRegion(), copy.getRegion());
        // The region's leaf is "Harbour", which shows that the label itself came through and not
        // just an equal region.
        assertEquals("Harbour", copy.getRegion().getLeaf().getLabel());
        assertEquals(ad.showChat, copy.showChat);
    }

    @Test
    public void pendingPayAdKeepsItsInsertDate() throws Exception {
        CompactAd ad = JsonMapper.getInstance().readValue(
                "{\"ad_id\": \"1009\", \"subject\": \"Wireless headphones\", \"insert_date\": 1700000000000}", CompactAd.class);

        // insert_date is given in milliseconds as a JSON number and must come back unchanged as
        // the long insertTime.
        assertEquals(1700000000000L, roundTrip(ad, CompactAd.CREATOR).insertTime);
    }
}
