/*
 * Carries an ad's details response: the ad itself plus label strings keyed by name, both read by
 * Jackson and written to and from an Android Parcel. As an AdContainer it hands the ad out through
 * getAd.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.interfaces.AdContainer;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.HashMap;
import java.util.Map;

public class AdDetailsApiModel implements DataModel, AdContainer {

    /**
     * Starts as an empty HashMap, so a JSON response without labelmap leaves an empty map rather
     * than null.
     */
    @JsonProperty("labelmap")
    public Map<String, String> labelMap = new HashMap<>();

    @JsonProperty("ad")
    public Ad ad;

    public AdDetailsApiModel() {}

    private AdDetailsApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        labelMap = parcelReader.readStringMap();
        ad = parcelReader.readParcelable(Ad.class);
    }

    public static Parcelable.Creator<AdDetailsApiModel> CREATOR = new Parcelable.Creator<AdDetailsApiModel>() {
        @Override
        public AdDetailsApiModel createFromParcel(Parcel in) {
            return new AdDetailsApiModel(in);
        }

        @Override
        public AdDetailsApiModel[] newArray(int size) {
            return new AdDetailsApiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Label map first, then the ad; the Parcel constructor must read them in this same order.
        new ParcelWriter(dest, flags)
                .writeStringMap(labelMap)
                .writeParcelable(ad);
    }

    @Override
    @JsonIgnore
    public Ad getAd() {
        return ad;
    }
}
