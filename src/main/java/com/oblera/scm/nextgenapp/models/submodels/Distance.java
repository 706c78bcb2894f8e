/*
 * Holds a label and a numeric distance that Jackson maps from JSON and that Android passes between
 * components as a Parcelable.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * How far an ad is from the searched position.
 */
public class Distance implements DataModel {

    @JsonProperty("label")
    public String label;

    /**
     * A boxed Double, so a value missing from the JSON stays null and does not become 0.
     */
    @JsonProperty("value")
    public Double value;

    /**
     * Jackson uses this no-argument constructor before it sets the fields.
     */
    public Distance() {
    }

    /**
     * Reads label and then value, the order writeToParcel writes them.
     */
    private Distance(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        label = reader.readString();
        value = reader.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeString(label).writeDouble(value);
    }

    public static final Parcelable.Creator<Distance> CREATOR = new Parcelable.Creator<Distance>() {
        public Distance createFromParcel(Parcel source) {
            return new Distance(source);
        }

        public Distance[] newArray(int size) {
            return new Distance[size];
        }
    };
}
