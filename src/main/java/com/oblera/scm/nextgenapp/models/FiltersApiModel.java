/*
 * Holds the two required filter descriptions, one for listings and one for new ads, and moves them
 * through an Android Parcel.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.FilterDescription;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class FiltersApiModel implements DataModel {

    public static final String PERSISTENT_ID = "filters";

    @JsonProperty(value = "list", required = true)
    public FilterDescription listingFilters;

    @JsonProperty(value = "newad", required = true)
    public FilterDescription newAdFilters;

    public FiltersApiModel() {}

    /**
     * Reads listing filters, then new-ad filters, with FilterDescription's class loader, the order
     * writeToParcel writes them; unlike the other models here this constructor is public and reads
     * the Parcel directly.
     */
    public FiltersApiModel(Parcel in) {
        listingFilters = in.readParcelable(FilterDescription.class.getClassLoader());
        newAdFilters = in.readParcelable(FilterDescription.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        new ParcelWriter(parcel, i)
                .writeParcelable(listingFilters)
                .writeParcelable(newAdFilters);
    }

    /**
     * Used by Android to rebuild FiltersApiModel instances and arrays from a parcel.
     */
    public static Parcelable.Creator<FiltersApiModel> CREATOR = new Creator<FiltersApiModel>() {
        @Override
        public FiltersApiModel createFromParcel(Parcel in) {
            return new FiltersApiModel(in);
        }

        @Override
        public FiltersApiModel[] newArray(int i) {
            return new FiltersApiModel[i];
        }
    };
}
