/*
 * Holds one breadcrumb entry, a label with its link path, read from the JSON keys "label" and
 * "link_path" and passed between components as a Parcel.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class BreadCrumb implements DataModel {
    @JsonProperty("label")
    public String mLabel;
    @JsonProperty("link_path")
    public String mPath;

    /**
     * Empty constructor so Jackson can create the object before setting the fields.
     */
    public BreadCrumb() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes label then path; the Parcel constructor reads them back in this same order, so
        // both must change together.
        new ParcelWriter(dest, flags)
                .writeString(mLabel)
                .writeString(mPath);
    }

    private BreadCrumb(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        mLabel = reader.readString();
        mPath = reader.readString();
    }

    public static Creator<BreadCrumb> CREATOR = new Creator<BreadCrumb>() {
        @Override
        public BreadCrumb createFromParcel(Parcel source) {
            return new BreadCrumb(source);
        }


        @Override
        public BreadCrumb[] newArray(int size) {
            return new BreadCrumb[size];
        }
    };
}
