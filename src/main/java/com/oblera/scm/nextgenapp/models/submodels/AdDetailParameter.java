/*
 * Wraps one ad detail value, which may be a single AdParameter or a list of them, kept in one list
 * together with a flag that says which form it has. Jackson fills it through the "single" and
 * "multiple" setters. It can also be built from a ParameterValue, and each string that value gives
 * becomes an AdParameter code. getSingle reads the first entry of the list, so a multi-value
 * detail still answers it. Writing to JSON goes through AdDetailParameterSerializer, and the flag
 * and the list travel together in the parcel.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.deserializers.AdDetailParameterSerializer;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

@JsonSerialize(using = AdDetailParameterSerializer.class)
public class AdDetailParameter implements DataModel {

    /**
     * True when the value arrived, or was built, as a list.
     */
    @JsonIgnore
    private boolean mIsMultiParameter = false;

    @JsonIgnore
    private List<AdParameter> adDetailsList;

    public AdDetailParameter() {
        // Default constructor for Jackson
    }

    private AdDetailParameter(Parcel source) {
        ParcelReader reader = new ParcelReader(source);
        mIsMultiParameter = reader.readBoolean();
        adDetailsList = reader.readParcelableList(AdParameter.CREATOR);
    }

    /**
     * Each string from toParameter becomes one AdParameter. The flag is set only for a
     * MultiParameterValue, so any other ParameterValue counts as single even when it gives several
     * strings.
     */
    public AdDetailParameter(ParameterValue parameterValue) {
        parameterValue.toParameter();
        adDetailsList = new ArrayList<>();
        List<String> listOfValues = parameterValue.toParameter();
        for (String parameterCode : listOfValues) {
            adDetailsList.add(new AdParameter(parameterCode));
        }
        if (parameterValue instanceof MultiParameterValue) {
            mIsMultiParameter = true;
        }
    }

    @JsonGetter
    public boolean isMultiParameter() {
        return mIsMultiParameter;
    }

    @JsonSetter
    public void setMultiParameter(boolean isMultipleParameter) {
        mIsMultiParameter = isMultipleParameter;
    }

    /**
     * Returns the first entry, or null when the list is unset or empty.
     */
    @JsonGetter("single")
    public final AdParameter getSingle() {
        if (adDetailsList != null && !adDetailsList.isEmpty()) {
            return adDetailsList.get(0);
        }
        return null;
    }

    @JsonGetter("multiple")
    public final List<AdParameter> getMultiple() {
        return adDetailsList;
    }

    /**
     * Appends instead of replacing, so a call after an earlier setter makes the list longer.
     * Whichever setter runs last decides the flag.
     */
    @JsonSetter("single")
    public final void setSingle(AdParameter adDetailParameter) {
        if (adDetailsList == null) {
            adDetailsList = new ArrayList<>();
        }
        adDetailsList.add(adDetailParameter);
        mIsMultiParameter = false;
    }

    @JsonSetter("multiple")
    public final void setMultiple(List<AdParameter> adDetailParameterList) {
        if (adDetailsList == null) {
            adDetailsList = new ArrayList<>();
        }
        adDetailsList.addAll(adDetailParameterList);
        mIsMultiParameter = true;
    }

    @Override
    public AdDetailParameter clone() {
        AdDetailParameter copy = new AdDetailParameter();
        copy.mIsMultiParameter = mIsMultiParameter;
        copy.adDetailsList = new ArrayList<>();
        for (AdParameter adParameter : adDetailsList) {
            copy.adDetailsList.add(adParameter.clone());
        }
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written before the list, in the same order the Parcel constructor reads
        // them.
        new ParcelWriter(dest, flags).writeBoolean(mIsMultiParameter).writeParcelableList(adDetailsList);
    }

    public static Parcelable.Creator<AdDetailParameter> CREATOR = new Parcelable.Creator<AdDetailParameter>() {
        @Override
        public AdDetailParameter createFromParcel(Parcel source) {
            return new AdDetailParameter(source);
        }

        @Override
        public AdDetailParameter[] newArray(int size) {
            return new AdDetailParameter[size];
        }
    };
}
