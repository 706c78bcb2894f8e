/*
 * Defines a parameter whose value is a boolean that starts as false, on top of
 * ParameterDefinition, with an optional string read from the JSON key "value". It can be
 * duplicated through its copy constructor and sent across processes as a Parcel. The base class
 * writes and reads its own fields first, then this class appends value, so both sides must keep
 * that order.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class BooleanParameterDefinition extends ParameterDefinition {

    @JsonProperty(value = "value", required = false)
    public String value;


    @Override
    public int getSearchFilterType() {
        // Fixed code 3; each definition subclass here returns its own constant, as
        // DateRangeParameterDefinition returns 6.
        return 3;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }


    @Override
    public boolean isValid() {
        // Valid only when label, key and presentation are all present; the && chain stops calling
        // checks after the first one that fails.
        boolean valid = true;
        valid = valid && hasLabel();
        valid = valid && hasKey();
        valid = valid && hasPresentation();

        return valid;
    }


    @Override
    public ParameterDefinition copy() {
        return new BooleanParameterDefinition(this);
    }

    @Override
    public ParameterValue getInitialValue() {
        return new BooleanParameterValue(false);
    }

    @Override
    public boolean isValidValue(ParameterValue value) {
        // Accepts any value, null included, since no check is made.
        return true;
    }

    public BooleanParameterDefinition() {
    }

    //////////////////////////////////// Parcelable ////////////////////////////////////
    public BooleanParameterDefinition(Parcel in) {
        super(in);

        this.value = (new ParcelReader(in).readString());
    }

    public BooleanParameterDefinition(BooleanParameterDefinition definition) {
        super(definition);
        // Strings are immutable, so sharing the reference still gives the copy an independent
        // value.
        this.value = definition.value;
    }


    public static Creator<BooleanParameterDefinition> CREATOR = new Creator<BooleanParameterDefinition>() {
        public BooleanParameterDefinition createFromParcel(Parcel source) {
            return new BooleanParameterDefinition(source);
        }


        public BooleanParameterDefinition[] newArray(int size) {
            return new BooleanParameterDefinition[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        new ParcelWriter(dest, flags)
                .writeString(this.value);
    }
    ////////////////////////////////////////////////////////////////////////////////////////
}
