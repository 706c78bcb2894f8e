/*
 * Holds the display data of one category entry: a color, an icon and a label, read from JSON and
 * parceled as three strings in that order.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AllCategories implements DataModel {

    @JsonProperty(value = "color", required = false)
    public String color;

    /**
     * This is the only property marked required; color and label may be absent.
     */
    @JsonProperty(value = "icon", required = true)
    public String icon;

    @JsonProperty(value = "label", required = false)
    public String label;

    public AllCategories() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(color)
                .writeString(icon)
                .writeString(label);
    }

    /**
     * Reads color, icon and label in the writer's order; changing one side alone would shift the
     * values into the wrong fields.
     */
    private AllCategories(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        color = reader.readString();
        icon = reader.readString();
        label = reader.readString();
    }

    public static Parcelable.Creator<AllCategories> CREATOR
            = new Parcelable.Creator<AllCategories>() {
        @Override
        public AllCategories createFromParcel(Parcel source) {
            return new AllCategories(source);
        }

        @Override
        public AllCategories[] newArray(int size) {
            return new AllCategories[size];
        }
    };
}
