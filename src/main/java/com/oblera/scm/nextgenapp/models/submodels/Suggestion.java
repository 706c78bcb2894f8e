/*
 * A label and a URL that Jackson maps from JSON and that Android passes between components as a
 * Parcelable.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * A suggestion the API gives with the result of an inserted ad.
 */
public class Suggestion implements DataModel {

    @JsonProperty("label")
    public String label;

    @JsonProperty("url")
    public String url;

    /**
     * Jackson uses this no-argument constructor before it sets the public fields.
     */
    public Suggestion() {
    }

    /**
     * Reads label and then url, the order writeToParcel writes them.
     */
    private Suggestion(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        label = reader.readString();
        url = reader.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order needs the same change in the parcel constructor.
        new ParcelWriter(dest, flags).writeString(label).writeString(url);
    }

    public static final Parcelable.Creator<Suggestion> CREATOR = new Parcelable.Creator<Suggestion>() {
        public Suggestion createFromParcel(Parcel source) {
            return new Suggestion(source);
        }

        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };
}
