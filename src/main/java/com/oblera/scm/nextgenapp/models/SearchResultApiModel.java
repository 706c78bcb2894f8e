/*
 * Holds one page of search results: ad details, a next-page reference, counters keyed by name, the
 * config etag and a sorting type built by SortingTypeDeserializer. getNormalizedConfigEtag passes
 * the stored etag and the site API version to Utils.normalizeEtag. writeToParcel and the private
 * parcel constructor share a fixed order: sorting, ads, next page, counters, config etag.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.nextgenapp.models.deserializers.SortingTypeDeserializer;
import com.oblera.scm.nextgenapp.models.types.SearchResultSortingType;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;
import java.util.Map;

/**
 * Payload for Search response
 */
public class SearchResultApiModel implements DataModel {
    @JsonProperty("list_ads")
    public List<AdDetailsApiModel> ads = null;
    @JsonProperty("next_page")
    public String nextPage;
    @JsonProperty("counter_map")
    public Map<String, Integer> counters;
    public static String NEW_COUNTER = "new";
    public static String ALL_COUNTER = "all";

    @JsonProperty("config_etag")
    public String configEtag;

    @JsonDeserialize(using = SortingTypeDeserializer.class)
    public SearchResultSortingType sorting;

    public SearchResultApiModel(){}

    /**
     * Provides access to the config etag normalized
     * @return the normalized config etag
     */
    @JsonIgnore
    public String getNormalizedConfigEtag(){
        String configEtag = this.configEtag;
        // The return value is discarded. The call runs before SiteConfig.getApiVersion is read.
        ConfigContainer.getConfig();
        // The raw etag may be null when the response had no "config_etag" key, and it is passed on
        // unchanged.
        return Utils.normalizeEtag(configEtag, SiteConfig.getApiVersion());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        // Sorting goes first as an enum, ahead of the ads list. The reads in the parcel
        // constructor follow this exact order.
        new ParcelWriter(out, flags)
                .writeEnum(this.sorting)
                .writeParcelableList(this.ads)
                .writeString(this.nextPage)
                .writeIntMap(this.counters)
                .writeString(this.configEtag);
    }

    public static Parcelable.Creator<SearchResultApiModel> CREATOR = new Parcelable.Creator<SearchResultApiModel>() {
        /**
         * This method creates SearchResultApiModel object from Parcel object
         *
         * @return SearchResultApiModel
         */
        public SearchResultApiModel createFromParcel(Parcel in) {
            return new SearchResultApiModel(in);
        }

        /**
         * This method creates SearchResultApiModel array
         */
        public SearchResultApiModel[] newArray(int size) {
            return new SearchResultApiModel[size];
        }
    };

    private SearchResultApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        // Reads mirror writeToParcel one for one. Adding a field means inserting it at the same
        // position on both sides.
        this.sorting = parcelReader.readEnum(SearchResultSortingType.class);
        this.ads = parcelReader.readParcelableList(AdDetailsApiModel.CREATOR);
        this.nextPage = parcelReader.readString();
        this.counters = parcelReader.readIntMap();
        this.configEtag = parcelReader.readString();
    }
}
