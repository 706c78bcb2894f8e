/*
 * Holds one node of a value tree read from JSON: a value, its display label and an optional list
 * of child nodes of the same type, so nodes can nest to any depth. The object also travels between
 * Android components as a Parcelable, and the children are rebuilt through this class's own
 * CREATOR, so each nested node passes through the same Parcel constructor.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

public class FilterDatabase implements DataModel{

    @JsonProperty("value")
    public String value;

    @JsonProperty("label")
    public String label;

    @JsonProperty(value = "values", required = false)
    public List<FilterDatabase> values;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is value, label, children, and the private Parcel constructor must read them back
        // in exactly this sequence.
        new ParcelWriter(dest, flags)
                .writeString(this.value)
                .writeString(this.label)
                .writeParcelableList(this.values);
    }

    public FilterDatabase() {
    }

    private FilterDatabase(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        value = reader.readString();
        label = reader.readString();
        values = reader.readParcelableList(CREATOR);
    }

    public static Parcelable.Creator<FilterDatabase> CREATOR = new Parcelable.Creator<FilterDatabase>() {
        public FilterDatabase createFromParcel(Parcel source) {
            return new FilterDatabase(source);
        }

        public FilterDatabase[] newArray(int size) {
            return new FilterDatabase[size];
        }
    };

}
