/*
 * Holds a code, a label and a price that Jackson maps to and from JSON, skipping null fields on
 * output, and that Android passes as a Parcelable; clone gives a separate copy.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * One value of an ad detail or of the ad type: its code, its label and, for priced values, the
 * price.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdParameter implements DataModel {

    @JsonProperty("code")
    public String parameterCode;

    @JsonProperty("label")
    public String parameterLabel;

    /**
     * The price is kept as the text it arrives as.
     */
    @JsonProperty("price")
    public String parameterPrice;

    public AdParameter() {
    }

    /**
     * Sets only the code, so under the NON_NULL rule the written JSON holds just "code" until the
     * label or price is set.
     */
    public AdParameter(String code) {
        parameterCode = code;
    }

    /**
     * Reads code, label and price in the order writeToParcel writes them.
     */
    private AdParameter(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        parameterCode = reader.readString();
        parameterLabel = reader.readString();
        parameterPrice = reader.readString();
    }

    @Override
    public AdParameter clone() {
        AdParameter copy = new AdParameter(parameterCode);
        copy.parameterLabel = parameterLabel;
        copy.parameterPrice = parameterPrice;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeString(parameterCode).writeString(parameterLabel).writeString(parameterPrice);
    }

    public static final Parcelable.Creator<AdParameter> CREATOR = new Parcelable.Creator<AdParameter>() {
        public AdParameter createFromParcel(Parcel source) {
            return new AdParameter(source);
        }

        public AdParameter[] newArray(int size) {
            return new AdParameter[size];
        }
    };
}
