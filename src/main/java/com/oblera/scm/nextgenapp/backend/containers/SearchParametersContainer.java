/*
 * Holds one search (free text, region, category, listing ids, filter values and coordinates) and
 * converts it to three forms: a storage JSON string, a sorted query-string map for requests, and
 * an Android Parcel. Category and region are saved as ids and looked up again through the
 * M.getDaoManager() trees on restore, so a restored object holds tree nodes, not copies. Most
 * setters that change search terms raise mSearchTermsUpdated, and getQueryStringMap clears it. The
 * "sort" filter is left out of storage JSON, equals and hashCode, so two searches that differ only
 * in sort order count as the same search. Proximity ordering only reaches the query if setLatLong
 * was called first.
 */
package com.oblera.scm.nextgenapp.backend.containers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.SearchParameterManager;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.LatLong;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.CountersModel;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.submodels.Coordinate;
import com.oblera.scm.nextgenapp.models.submodels.FilterDescription;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchParametersContainer extends ParametersContainer {
    private long dbId;
    private String mTextSearch;
    private RegionPathApiModel mRegion;
    private DbCategoryNode mCategory;
    private List<String> mAdListingIds;
    /**
     * Filter values keyed by parameter name; the same keys become query-string keys in
     * getQueryStringMap.
     */
    private Map<String, ParameterValue> mFilterParameters;
    /**
     * Definitions are only held here for callers; none of this class's conversions read them.
     */
    private Map<String, ParameterDefinition> mFilterParametersDefinitions;
    /**
     * Raised by the term setters and by loadDefaultValues, cleared only at the end of
     * getQueryStringMap.
     */
    private boolean mSearchTermsUpdated = false;
    private Coordinate mLocationCoordinates;
    /**
     * Device position used only for the "proximity" view in getQueryStringMap; it is not
     * parcelled, stored or compared.
     */
    private LatLong mLatLong;
    /**
     * Paging state is kept out of JSON and equality, so page 0 and page 3 of one search are equal.
     */
    @JsonIgnore
    private int mPageNumber = 0;
    private CountersModel mCounters;
    /**
     * Both times are boxed so that "never set" (null) can be told apart from zero.
     */
    private Long mCreationTime;
    private Long mLastViewedTime;

    /**
     * Starts from an empty search: empty text, an empty filter map and no region or category.
     */
    public SearchParametersContainer() {
        loadDefaultValues();
    }

    /**
     * A null map keeps the empty default map, so the filter map is non-null after either public
     * constructor.
     */
    public SearchParametersContainer(Map<String, ParameterValue> map) {
        loadDefaultValues();
        if (map != null) {
            mFilterParameters = map;
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later read. loadDefaultValues is not run here, so counters, times,
     * coordinates-as-LatLong, definitions and dbId keep plain Java defaults.
     */
    private SearchParametersContainer(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);
        mTextSearch = reader.readString();
        mLocationCoordinates =
                reader.readParcelable(Coordinate.class);
        mRegion = reader.readParcelable(RegionPathApiModel.class);
        // The parcel carries only the category id, which is resolved again against the
        // "category_data" tree.
        mCategory = M.getDaoManager()
                .getCategoryTree("category_data")
                .getNode(reader.readString());
        mFilterParameters = reader.readInheritedParcelableMap(ParameterValue.CREATOR);
        mAdListingIds = reader.readStringList();
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getTextSearch() {
        mSearchTermsUpdated = true;
        return mTextSearch;
    }

    public void setTextSearch(String textSearch) {
        mSearchTermsUpdated = true;
        mTextSearch = textSearch;
    }

    public void setLocationCoordinates(Coordinate coordinates) {
        mSearchTermsUpdated = true;
        mLocationCoordinates = coordinates;
    }

    public RegionPathApiModel getRegion() {
        return mRegion;
    }

    public void setRegion(RegionPathApiModel region) {
        mRegion = region;
        mSearchTermsUpdated = true;
    }

    public DbCategoryNode getCategory() {
        return mCategory;
    }

    public void setCategory(DbCategoryNode category) {
        mCategory = category;
        mSearchTermsUpdated = true;
    }

    public void setAdListingId(List<String> nodes) {
        mAdListingIds = nodes;
    }

    public Map<String, ParameterValue> getFilterParameters() {
        return mFilterParameters;
    }

    public void setFilterParameters(Map<String, ParameterValue> map) {
        mFilterParameters = map;
        mSearchTermsUpdated = true;
    }

    public Map<String, ParameterDefinition> getFilterParametersDefinitions() {
        return mFilterParametersDefinitions;
    }

    public void setFilterParametersDefinitions(Map<String, ParameterDefinition> filterParametersDefinitions) {
        mFilterParametersDefinitions = filterParametersDefinitions;
    }

    /**
     * Empties the existing map in place, so anyone holding the map from getFilterParameters sees
     * it emptied too.
     */
    public void clearFilterParameters() {
        mFilterParameters.clear();
    }

    /**
     * Builds a SearchParametersStorage snapshot and serialises it with the shared JsonMapper;
     * returns null if Jackson cannot serialise it.
     */
    public String toStorageJson() {
        SearchParametersStorage model = new SearchParametersStorage();
        // The creation time is fixed on the first save and reused on later saves, so re-saving a
        // search keeps its original timestamp.
        if (mCreationTime == null) {
            mCreationTime = new Date().getTime();
        }

        if (mCategory != null) {
            model.category = mCategory.getId();
        }

        if (mRegion != null) {
            model.region = mRegion.getIdentifier();
        }

        model.locationCoordinates = mLocationCoordinates;
        model.adListingIds = mAdListingIds;
        model.textSearch = mTextSearch;

        // Filters are copied before "sort" is dropped, so the live map still keeps its sort value.
        if (mFilterParameters != null) {
            model.parameters.putAll(mFilterParameters);
            model.parameters.remove("sort");
        }

        model.lastViewedTime = mLastViewedTime;
        model.creationTime = mCreationTime;

        JsonMapper mapper = JsonMapper.getInstance();
        String json = null;
        try {
            json = mapper.writeValueAsString(model);
        } catch (JsonProcessingException e) {
            Logger.error("SearchParametersContainer", "Error converting query string to json", e);
            /*ignore, return null*/
        }

        return json;
    }

    /**
     * Rebuilds a container from toStorageJson output by running the public setters over a fresh
     * default container, which also leaves mSearchTermsUpdated raised. Unreadable JSON yields
     * null; a NullPointerException raised anywhere in the restore, for instance from a null json,
     * is reported to CrashAnalytics and also yields null.
     */
    public static SearchParametersContainer fromStorageJson(String json) {
        SearchParametersContainer searchParameters = null;
        try {
            SearchParametersStorage deserializedParams = JsonMapper
                    .getInstance().readValue(json, SearchParametersStorage.class);
            searchParameters = new SearchParametersContainer();

            if (deserializedParams.region != null) {
                searchParameters.setRegion(M.getDaoManager().getRegionTree()
                        .findRegion(deserializedParams.region));
            }

            // An empty or null stored category id leaves the category unset rather than looking up
            // a node.
            if (!TextUtils.isEmpty(deserializedParams.category)) {
                searchParameters.setCategory(M.getDaoManager()
                        .getCategoryTree("category_data")
                        .getNode(deserializedParams.category));
            }

            // An empty stored id list is skipped, so the field stays null and equals treats it
            // like a search that never had ids.
            if (deserializedParams.adListingIds != null && deserializedParams.adListingIds.size() > 0) {
                searchParameters.setAdListingId(deserializedParams.adListingIds);
            }

            searchParameters.setLocationCoordinates(deserializedParams.locationCoordinates);
            // This replaces the default empty filter map with whatever map was deserialised.
            searchParameters.setFilterParameters(deserializedParams.parameters);
            searchParameters.setTextSearch(deserializedParams.textSearch);
            searchParameters.setLastViewedTime(deserializedParams.lastViewedTime);
            searchParameters.setCreationTime(deserializedParams.creationTime);
        } catch (IOException e) {
            searchParameters = null;
        } catch (NullPointerException e) {
            CrashAnalytics.logException(new Exception("SearchParametersContainer can't be created with null json in fromStorageJson", e));
            searchParameters = null;
        }
        return searchParameters;
    }

    /**
     * Flattens the search into parameter name to value list; TreeMap keeps keys sorted, so the
     * same search always yields the same order. Later puts replace earlier ones with the same key:
     * regions first, then category, ids, text, timestamp and finally filters, so a filter keyed
     * "q" would replace the text search.
     */
    public TreeMap<String, List<String>> getQueryStringMap() {
        TreeMap<String, List<String>> parameters = new TreeMap<>();

        // Fill regions
        if (mRegion != null && mRegion.getIdentifier() != null) {
            // Region identifier keys and values are parallel lists; key i is paired with value i,
            // each value wrapped by Utils.value.
            for (int i = 0; i < mRegion.getIdentifier().keys.size(); i++) {
                parameters.put(mRegion.getIdentifier().keys.get(i),
                        Utils.value(mRegion.getIdentifier().values.get(i)));
            }
        }

        // Fill category
        if (mCategory != null && mCategory.getPath() != null) {
            // The category path is split into the same parallel key/value form through Identifier.
            Identifier id = new Identifier(mCategory.getPath());
            for (int i = 0; i < id.keys.size(); i++) {
                parameters.put(id.keys.get(i), Utils.value(id.values.get(i)));
            }
        }

        // The id list is put as it stands, so several ids become several values of one "id" key.
        if (mAdListingIds != null && mAdListingIds.size() > 0) {
            parameters.put("id", mAdListingIds);
        }

        if (!TextUtils.isEmpty(mTextSearch)) {
            parameters.put("q", Utils.value(mTextSearch));
        }

        // Sent as the decimal milliseconds string, for example 1500 becomes "1500".
        if (mLastViewedTime != null) {
            parameters.put("count_newer_than", Utils.value(""+mLastViewedTime));
        }

        // Add all the filters if apply
        if (mFilterParameters != null) {
            // Add distance parameter if apply
            if (mFilterParameters.containsKey("viewby") &&
                    mFilterParameters.get("viewby")
                            .toParameter().equals(Utils.value("proximity"))) {
                // With "viewby" set to "proximity", the stored LatLong adds latitude and longitude
                // as decimal strings from Double.toString.
                if (mLatLong != null) {
                    double lat = mLatLong.getLatitude();
                    double lon = mLatLong.getLongitude();
                    parameters.put("latitude", Utils.value(Double.toString(lat)));
                    parameters.put("longitude", Utils.value(Double.toString(lon)));
                } else {
                    // Without a position the "viewby" filter is removed from the live map, not
                    // just from this result, so later queries and saves no longer carry it.
                    mFilterParameters.remove("viewby");
                }
            }

            // Filters with null values are skipped; every other filter is added through its own
            // toParameter form.
            for (Map.Entry<String, ParameterValue> pv : mFilterParameters.entrySet()) {
                if (pv.getValue() != null) {
                    parameters.put(pv.getKey(), pv.getValue().toParameter());
                }
            }
        }

        // The flag is cleared only after the map is complete, marking the current terms as turned
        // into a query.
        mSearchTermsUpdated = false;

        return parameters;
    }

    /**
     * Resets search terms to an empty search; dbId, times other than last-viewed, coordinates and
     * page number are not touched.
     */
    public void loadDefaultValues() {
        mRegion = null;
        mCategory = null;
        mAdListingIds = null;
        mTextSearch = "";
        mFilterParameters = new HashMap<>();
        mSearchTermsUpdated = true;
        mCounters = new CountersModel();
        mLastViewedTime = null;

    }

    /**
     * Removes from the live filter map each filter whose definition is location-based, as listed
     * in the state of a SearchParameterManager built from the current region, category and
     * filters. A null description does nothing.
     */
    public void resetRegionFilters(FilterDescription filterDescription) {
        if (filterDescription != null) {
            SearchParameterManager sm = new SearchParameterManager(filterDescription, this.getRegion(), this.getCategory(), this.getFilterParameters());
            Iterator<ParameterState> lii = sm.getState().values().iterator();
            while (lii.hasNext()) {
                ParameterState ps = lii.next();
                if (ps.getDefinition().isBasedOnLocation()) {
                    mFilterParameters.remove(ps.getDefinition().key);
                }
            }
        }
    }

    /**
     * Compares category, filters without "sort", coordinates, region, text and listing ids; dbId,
     * counters, times, page number and LatLong play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchParametersContainer)) {
            return false;
        }

        SearchParametersContainer that = (SearchParametersContainer) o;

        if (mCategory != null
                ? !mCategory.equals(that.mCategory)
                : that.mCategory != null) {
            return false;
        }
        // Both sides are copied so that "sort" can be dropped without changing either live map; a
        // null map compares like an empty one.
        Map<String, ParameterValue> thatParameters = new HashMap<>();
        Map<String, ParameterValue> thisParameters = new HashMap<>();

        if (that.mFilterParameters != null) {
            thatParameters.putAll(that.mFilterParameters);
            thatParameters.remove("sort");
        }

        if (mFilterParameters != null) {
            thisParameters.putAll(mFilterParameters);
            thisParameters.remove("sort");
        }

        if (!thisParameters.equals(thatParameters)) {
            return false;
        }
        if (mLocationCoordinates != null
                ? !mLocationCoordinates.equals(that.mLocationCoordinates)
                : that.mLocationCoordinates != null) {
            return false;
        }
        if (mRegion != null
                ? !mRegion.equals(that.mRegion)
                : that.mRegion != null) {
            return false;
        }
        if (mTextSearch != null
                ? !mTextSearch.equals(that.mTextSearch)
                : that.mTextSearch != null) {
            return false;
        }

        if (mAdListingIds != null
                ? !mAdListingIds.equals(that.mAdListingIds)
                : that.mAdListingIds != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals, combined with the usual multiply-by-31 scheme, so equal
     * containers hash alike.
     */
    @Override
    public int hashCode() {
        int result = mTextSearch != null ? mTextSearch.hashCode() : 0;
        result = 31 * result + (mLocationCoordinates != null ? mLocationCoordinates.hashCode() : 0);
        result = 31 * result + (mRegion != null ? mRegion.hashCode() : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        // "sort" is dropped from a copy here as in equals, keeping hash and equality consistent
        // when only the sort differs.
        Map<String, ParameterValue> hashParameters = new HashMap<>();
        if (mFilterParameters != null) {
            hashParameters.putAll(mFilterParameters);
            hashParameters.remove("sort");
        }
        result = 31 * result + hashParameters.hashCode();
        result = 31 * result + (mAdListingIds != null ? mAdListingIds.hashCode() : 0);
        return result;
    }

    /**
     * Joins the parts with ", ". Text "bike", no category, a region and two filters give "bike, "
     * plus the all-categories text, then the region label, then "2 " plus the plural filters text.
     */
    public String getLabel(Context context) {
        StringBuilder label = new StringBuilder();
        List<String> filterDescription = new ArrayList<>();

        if (!TextUtils.isEmpty(mTextSearch)) {
            filterDescription.add(mTextSearch);
        }

        if (mCategory != null) {
            filterDescription.add(mCategory.getLabel());
        } else {
            filterDescription.add(context.getString(R.string.action_search_all_categories));
        }

        if (mRegion != null) {
            filterDescription.add(mRegion.getLabel());
        } else {
            filterDescription.add(context.getString(R.string.action_search_whole_country));
        }

        // A single filter uses the singular resource and any other count the plural one.
        if (!mFilterParameters.isEmpty()) {
            filterDescription.add(mFilterParameters.size() + " "
                    + (mFilterParameters.size() == 1 ? context.getResources().getString(R.string.filter_label) : context.getResources()
                    .getString(R.string.filters_label)));
        }

        // The list is never empty here because the category and region parts always add an entry,
        // so the first item is always written without a leading separator.
        if (!filterDescription.isEmpty()) {
            label.append(filterDescription.get(0));
            for (int i = 1; i < filterDescription.size(); i++) {
                label.append(", ").append(filterDescription.get(i));
            }
        }

        return label.toString();
    }

    public void setLatLong(LatLong latLong) {
        this.mLatLong = latLong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only text, coordinates, region, category id, filters and listing ids; everything else
     * is lost across a Parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(mTextSearch)
                .writeParcelable(mLocationCoordinates)
                .writeParcelable(mRegion)
                .writeString(mCategory != null ? mCategory.getId() : null)
                .writeInheritedParcelableMap(mFilterParameters, ParameterValue.CREATOR)
                .writeStringList(mAdListingIds);
    }

    /**
     * Routes unparcelling to the private Parcel constructor.
     */
    public static Parcelable.Creator<SearchParametersContainer> CREATOR = new Parcelable.Creator<SearchParametersContainer>() {
        @Override
        public SearchParametersContainer createFromParcel(Parcel parcel) {
            return new SearchParametersContainer(parcel);
        }

        @Override
        public SearchParametersContainer[] newArray(int size) {
            return new SearchParametersContainer[size];
        }
    };

    public void setCreationTime(Long creationTime) {
        mCreationTime = creationTime;
    }

    /**
     * Unset maps to 0 for callers that need a primitive.
     */
    public long getLastViewedTime() {
        return (mLastViewedTime != null)?mLastViewedTime:0;
    }

    public void setLastViewedTime(Long lastViewedTime) {
        mLastViewedTime = lastViewedTime;
    }

    public CountersModel getCounters() {
        return mCounters;
    }

    public void setCounters(CountersModel counters) {
        mCounters = counters;
    }

    /**
     * Kept out of JSON on the accessors as well as on the field.
     */
    @JsonIgnore
    public int getPageNumber() {
        return mPageNumber;
    }

    @JsonIgnore
    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }
}
