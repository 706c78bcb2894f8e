/*
 * One row of a settings table: a list of values to match and a list of resulting parameter names,
 * mapped from JSON and parcelled as two string lists.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

/**
 * One row of a settings_param table: when the trigger keys hold these values, the listed parameters apply.
 */
public class Setting implements DataModel {

    @JsonProperty("values")
    public List<String> values;

    /**
     * Read from the "settings_result" JSON field.
     */
    @JsonProperty("settings_result")
    public List<String> settingsResult;

    public Setting() {
    }

    /**
     * Reads the two lists in the order writeToParcel writes them, values first and then
     * settingsResult.
     */
    private Setting(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        values = reader.readStringList();
        settingsResult = reader.readStringList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor depends on this order, values first and then settingsResult.
        new ParcelWriter(dest, flags).writeStringList(values).writeStringList(settingsResult);
    }

    public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
        public Setting createFromParcel(Parcel source) {
            return new Setting(source);
        }

        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };
}
