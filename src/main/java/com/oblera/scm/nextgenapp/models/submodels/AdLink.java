/*
 * A label and a URL that Jackson reads from JSON and that Android passes between components as a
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
 * A link an ad carries.
 */
public class AdLink implements DataModel {

    @JsonProperty("label")
    public String label;

    @JsonProperty("url")
    public String url;

    /**
     * Jackson uses this no-argument constructor before it sets the public fields.
     */
    public AdLink() {
    }

    /**
     * Reads label and then url, the order writeToParcel writes them; the two methods must change
     * together or the values swap.
     */
    private AdLink(Parcel in) {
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
        // The order of the chained calls is the order of the values in the parcel.
        new ParcelWriter(dest, flags).writeString(label).writeString(url);
    }

    public static final Parcelable.Creator<AdLink> CREATOR = new Parcelable.Creator<AdLink>() {
        public AdLink createFromParcel(Parcel source) {
            return new AdLink(source);
        }

        public AdLink[] newArray(int size) {
            return new AdLink[size];
        }
    };
}
