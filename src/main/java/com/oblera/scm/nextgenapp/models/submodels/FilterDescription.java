/*
 * Describes a set of filters: an ordered list of settings parameters and a map from a string to a
 * parameter definition, both read from JSON. For Parcel transport the list is written first and
 * the map second, and the reading constructor takes them back in that order. The map goes through
 * the inherited-map helpers with ParameterDefinition.CREATOR, because its values may be subclasses
 * such as IntegerRangeParameterDefinition.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;
import java.util.Map;

public class FilterDescription implements DataModel {

    @JsonProperty("settings_param")
    public List<SettingsParam> settingsParam;

    @JsonProperty("param_map")
    public Map<String, ParameterDefinition> paramMap;


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeParcelableList(this.settingsParam)
                .writeInheritedParcelableMap(this.paramMap, ParameterDefinition.CREATOR);
    }

    public FilterDescription() {
    }

    /**
     * Reads the list before the map, mirroring writeToParcel; swapping either side alone would
     * misread the Parcel.
     */
    private FilterDescription(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        settingsParam = reader.readParcelableList(SettingsParam.CREATOR);
        paramMap = reader.readInheritedParcelableMap(ParameterDefinition.CREATOR);
    }

    public static Parcelable.Creator<FilterDescription> CREATOR = new Parcelable.Creator<FilterDescription>() {
        public FilterDescription createFromParcel(Parcel source) {
            return new FilterDescription(source);
        }

        public FilterDescription[] newArray(int size) {
            return new FilterDescription[size];
        }
    };
}
