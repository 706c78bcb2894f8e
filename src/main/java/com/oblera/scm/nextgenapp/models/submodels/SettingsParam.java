/*
 * Holds the trigger key names and the table of Setting rows; Jackson maps both from JSON, and
 * Android parcels the rows as nested Parcelables.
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
 * Which parameters a filter form shows, chosen by the values of its trigger keys.
 */
public class SettingsParam implements DataModel {

    @JsonProperty("keys")
    public List<String> keys;

    @JsonProperty("settings")
    public List<Setting> settings;

    public SettingsParam() {
    }

    private SettingsParam(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        keys = reader.readStringList();
        // Rebuilds the rows through Setting.CREATOR, so this relies on Setting reading its fields
        // in the order it writes them.
        settings = reader.readParcelableList(Setting.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes keys before settings, the order the parcel constructor reads them.
        new ParcelWriter(dest, flags).writeStringList(keys).writeParcelableList(settings);
    }

    public static final Parcelable.Creator<SettingsParam> CREATOR = new Parcelable.Creator<SettingsParam>() {
        public SettingsParam createFromParcel(Parcel source) {
            return new SettingsParam(source);
        }

        public SettingsParam[] newArray(int size) {
            return new SettingsParam[size];
        }
    };
}
