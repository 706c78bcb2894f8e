/*
 * Holds the region tree: an array of RegionNode entries plus a label, built by Jackson through the
 * annotated constructor from the "locations" and "all_label" keys. Both fields are final, so each
 * of the three constructors sets them exactly once. The parcel writer and the private parcel
 * constructor share the order: node array, then label.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * Payload for the region tree
 */
public class RegionTreeApiModel implements DataModel {
    /** Preference key */
    public static final String PERSISTENT_ID = "region_data";

    @JsonIgnore
    private final RegionNode[] regionNode;

    /**
     * Null when the JSON has no "all_label" key, because the creator passes the argument straight
     * through. The no-argument constructor uses an empty string instead.
     */
    @JsonIgnore
    public final String allLabel;

    @JsonIgnore
    public RegionNode[] getLocations() {
        return regionNode;
    }

    @JsonCreator
    public RegionTreeApiModel(@JsonProperty("locations") RegionNode[] locations,
                              @JsonProperty(required = false, value = "all_label") String all_label) {
        // Stored as given with no null check. A missing "locations" key leaves this null, while a
        // default instance holds an empty array.
        this.regionNode = locations;
        this.allLabel = all_label;
    }

    public RegionTreeApiModel(){
        // An empty array rather than null, so getLocations on a default instance yields length 0.
        this.regionNode = new RegionNode[0];
        this.allLabel = "";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        new ParcelWriter(out, flags)
                .writeParcelableArray(regionNode)
                .writeString(allLabel);
    }

    public static Parcelable.Creator<RegionTreeApiModel> CREATOR = new Parcelable.Creator<RegionTreeApiModel>() {
        /**
         * This method creates RegionTreeApiModel object from Parcel object
         *
         * @return RegionTreeApiModel
         */
        public RegionTreeApiModel createFromParcel(Parcel in) {
            return new RegionTreeApiModel(in);
        }

        /**
         * This method creates RegionTreeApiModel array
         */
        public RegionTreeApiModel[] newArray(int size) {
            return new RegionTreeApiModel[size];
        }
    };

    private RegionTreeApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        this.regionNode = parcelReader.readParcelableArray(RegionNode.class);
        this.allLabel = parcelReader.readString();
    }
}
