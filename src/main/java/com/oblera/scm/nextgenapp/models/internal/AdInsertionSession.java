/*
 * Holds the data for an ad insertion (subject, body, region, zip code, category, parameter values,
 * images) so that Jackson can bind it to JSON and Android can pass it in a parcel. writeToParcel
 * and the private parcel constructor go through ParcelWriter and ParcelReader in the same field
 * order. CREATOR rebuilds an instance through that constructor. Parameter values go through
 * ParameterValue.CREATOR on both sides, so their concrete kinds are resolved by the shared type
 * codes.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdInsertionSession implements Parcelable, DataModel {

    @JsonProperty("subject")
    public String subject;
    @JsonProperty("body")
    public String body;
    @JsonProperty("region")
    public RegionPathApiModel region;
    @JsonProperty("zipcode")
    public String zipCode;
    @JsonProperty("categoryId")
    public String categoryId;
    /**
     * Each entry may be any of the four ParameterValue kinds, and the interface's wrapper-object
     * type info tells them apart in JSON.
     */
    @JsonProperty("parameterValues")
    public Map<String, ParameterValue> parameterValues;
    /**
     * A LinkedHashMap keeps image entries in insertion order, and the parcel reader rebuilds it as
     * a linked map.
     */
    @JsonProperty("imageList")
    public LinkedHashMap<String, MediaUploadState> imageList;
    @JsonProperty("cleanPrivateId")
    public String cleanPrivateId;

    public AdInsertionSession() {
    }

    /**
     * Stores the given references directly without copying the maps, so later changes the caller
     * makes to them show through here.
     */
    public AdInsertionSession(String subject, String body, RegionPathApiModel region, String zipCode, String categoryId,
                              HashMap<String, ParameterValue> parameterValues,
                              LinkedHashMap<String, MediaUploadState> imageList,
                              String cleanPrivateId,
                              boolean pendingImages) {
        this.subject = subject;
        this.body = body;
        this.region = region;
        this.zipCode = zipCode;
        this.categoryId = categoryId;
        this.parameterValues = parameterValues;
        this.imageList = imageList;
        this.cleanPrivateId = cleanPrivateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The private constructor must read the same eight fields
        // in the same order, or every field after a mismatch is misread.
        new ParcelWriter(dest, flags)
                .writeString(this.subject)
                .writeString(this.body)
                .writeParcelable(this.region)
                .writeString(this.zipCode)
                .writeString(this.categoryId)
                .writeInheritedParcelableMap(this.parameterValues, ParameterValue.CREATOR)
                .writeParcelableMap(this.imageList)
                .writeString(this.cleanPrivateId);
    }

    private AdInsertionSession(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.subject = reader.readString();
        this.body = reader.readString();
        this.region = reader.readParcelable(RegionPathApiModel.class);
        this.zipCode = reader.readString();
        this.categoryId = reader.readString();
        // Reads with the same ParameterValue.CREATOR the writer used, so type codes resolve to the
        // same classes.
        this.parameterValues = reader.readInheritedParcelableMap(ParameterValue.CREATOR);
        this.imageList = reader.readParcelableLinkedMap(MediaUploadState.class);
        this.cleanPrivateId = reader.readString();
    }

    public static Parcelable.Creator<AdInsertionSession> CREATOR = new Parcelable.Creator<AdInsertionSession>() {
        public AdInsertionSession createFromParcel(Parcel source) {
            return new AdInsertionSession(source);
        }

        public AdInsertionSession[] newArray(int size) {
            return new AdInsertionSession[size];
        }
    };
}
