/*
 * Checks SearchParameterManager against filter definitions and a category read from the JSON files
 * that setUp parses. The tests cover which parameters a chosen category puts into the state and
 * what default the sort gets. They also cover which given values survive validation and how each
 * kind of update is encoded for the query. Each test builds its own manager from the two fields,
 * so no manager state passes between tests.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.FiltersApiModel;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.FilterDescription;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.oblera.scm.nextgenapp.models.ModelsJsonTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The filter form's rules: which parameters a category shows, defaults, validation and the query.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchParameterManagerTest {

    /**
     * Listing filters parsed from filters.json; their paramMap also supplies the definitions that
     * the update test hands to update.
     */
    private FilterDescription mFilters;
    private DbCategoryNode mBicycles;

    @Before
    public void setUp() throws Exception {
        mFilters = read("filters.json", FiltersApiModel.class).listingFilters;
        // Category of the first ad in search_result.json, built with the extra argument "20"; the
        // tests expect it to select the sort, price, gears, extras, new and color parameters.
        mBicycles = new DbCategoryNode(read("search_result.json", SearchResultApiModel.class).ads.get(0).ad.category, "20");
    }

    @Test
    public void categoryChoosesTheParametersAndSortingGetsItsDefault() {
        SearchParameterManager manager = new SearchParameterManager(mFilters, null, null, null);
        // With no category, the state holds no parameters at all.
        assertTrue(manager.getState().isEmpty());

        manager.setCategory(mBicycles);
        // The keys are compared as a list, so the state's key order is checked as well as its
        // contents.
        assertEquals(Arrays.asList("sort", "price", "gears", "extras", "new", "color"),
                Arrays.asList(manager.getState().keySet().toArray()));
        assertEquals(new SingleParameterValue("date"), manager.getState().get("sort").getValues());
        // The default sort does not count, so the parameters still read as empty while sort has a
        // value.
        assertTrue(manager.parametersAreEmpty());
    }

    @Test
    public void invalidValuesAreDroppedAndValidOnesKept() {
        Map<String, ParameterValue> values = new HashMap<>();
        // A price with only a minimum of 150; the test expects it to be dropped. The gears range
        // from 7 to 21 is kept, and the sort "nearest" is replaced by the default "date".
        values.put("price", new DualParameterValue("150", null));
        values.put("gears", new DualParameterValue("7", "21"));
        values.put("sort", new SingleParameterValue("nearest"));
        SearchParameterManager manager = new SearchParameterManager(mFilters, null, mBicycles, values);

        Map<String, ParameterValue> kept = manager.getUpdatedParameterValues();
        assertNull(kept.get("price"));
        // A two-sided range is encoded as one "min-max" string, here "7-21".
        assertEquals(Arrays.asList("7-21"), kept.get("gears").toParameter());
        assertEquals(new SingleParameterValue("date"), kept.get("sort"));
        // The kept gears range makes the parameters non-empty.
        assertFalse(manager.parametersAreEmpty());
    }

    @Test
    public void updatesEncodeEachKindOfValue() {
        SearchParameterManager manager = new SearchParameterManager(mFilters, null, mBicycles, null);
        Map<String, ParameterDefinition> definitions = mFilters.paramMap;
        // A price with only a maximum encodes as "-500", with the lower side left blank.
        manager.update(definitions.get("price"), new DualParameterValue(null, "500"));
        manager.update(definitions.get("new"), definitions.get("new").getInitialValue());
        manager.update(definitions.get("color"), new SingleParameterValue("red"));

        Map<String, ParameterValue> values = manager.getUpdatedParameterValues();
        assertEquals(Arrays.asList("-500"), values.get("price").toParameter());
        assertEquals(Arrays.asList("red"), values.get("color").toParameter());
        // The new flag's initial value encodes to exactly one query value; what that value is does
        // not matter here.
        assertEquals(1, values.get("new").toParameter().size());

        // Updating with null removes the key from the result instead of keeping an empty value.
        manager.update(definitions.get("color"), null);
        assertFalse(manager.getUpdatedParameterValues().containsKey("color"));
    }
}
