/*
 * A code and label pair used for fields such as category and type in ad requests. NON_NULL drops
 * only null fields, so empty strings are still serialised, unlike the classes here that use
 * NON_EMPTY.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericValue implements DataModel {

    @JsonProperty(required = false, value = "label")
    public String label;
    @JsonProperty(required = false, value = "code")
    public String code;

    /**
     * Takes the code first and the label second.
     */
    public GenericValue(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public GenericValue() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The label is written before the code, the reverse of the constructor's argument order.
        // The parcel constructor reads in this write order, so the two sides agree.
        new ParcelWriter(dest, flags)
                .writeString(this.label)
                .writeString(this.code);
    }

    private GenericValue(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.label = reader.readString();
        this.code = reader.readString();
    }

    public static Parcelable.Creator<GenericValue> CREATOR = new Parcelable.Creator<GenericValue>() {
        public GenericValue createFromParcel(Parcel source) {
            return new GenericValue(source);
        }

        public GenericValue[] newArray(int size) {
            return new GenericValue[size];
        }
    };
}
