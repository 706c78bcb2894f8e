/*
 * Holds a labelled numeric time value read from JSON and passes it between Android components as a
 * Parcelable, writing and reading the label before the value through the project's parcel helpers.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class ListTime implements DataModel {

    @JsonProperty("label")
    public String label;

    @JsonProperty("value")
    public long value;

    public ListTime() {

    }

    /**
     * Scales the stored value by 1000, so a value of 1500 gives 1,500,000; the product is a long
     * and only overflows for values beyond about 9.2e15.
     */
    public long getListTimeInMillis(){
        return value*1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.label)
                .writeLong(this.value);

    }

    public static Parcelable.Creator<ListTime> CREATOR = new Parcelable.Creator<ListTime>() {
        @Override
        public ListTime createFromParcel(Parcel source) {
            return new ListTime(source);
        }

        @Override
        public ListTime[] newArray(int size) {
            return new ListTime[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing one side alone
     * would misread the parcel.
     */
    private ListTime(Parcel in){
        ParcelReader reader = new ParcelReader(in);

        this.label = reader.readString();
        this.value = reader.readLong();

    }
}
