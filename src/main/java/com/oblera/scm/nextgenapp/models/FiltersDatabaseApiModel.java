/*
 * Wraps a list of filter database entries and passes it through an Android Parcel.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.submodels.FilterDatabase;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

public class FiltersDatabaseApiModel implements DataModel {

    public List<FilterDatabase> values;

    public FiltersDatabaseApiModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the parcel's sole content.
        new ParcelWriter(dest, flags)
                .writeParcelableList(values);
    }

    private FiltersDatabaseApiModel(Parcel in) {
        // Reads the list back with FilterDatabase.CREATOR, the counterpart of writeParcelableList
        // in writeToParcel.
        values = new ParcelReader(in).readParcelableList(FilterDatabase.CREATOR);
    }

    /**
     * Android's hook for rebuilding this model and its arrays from a parcel.
     */
    public static Parcelable.Creator<FiltersDatabaseApiModel> CREATOR = new Parcelable.Creator<FiltersDatabaseApiModel>() {
        @Override
        public FiltersDatabaseApiModel createFromParcel(Parcel source) {
            return new FiltersDatabaseApiModel(source);
        }

        @Override
        public FiltersDatabaseApiModel[] newArray(int size) {
            return new FiltersDatabaseApiModel[size];
        }
    };
}
