/*
 * Defines a date-range parameter on top of ListBasedParameterDefinition and adds no fields of its
 * own, so its Parcel form and its copies come entirely from the superclass constructors.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;

public class DateRangeParameterDefinition extends ListBasedParameterDefinition {


    @Override
    public int getSearchFilterType() {
        // Fixed code 6, distinct from the 3 used by BooleanParameterDefinition.
        return 6;
    }


    @Override
    public ParameterDefinition copy() {
        return new DateRangeParameterDefinition(this);
    }

    @Override
    public ParameterValue getInitialValue() {
        // Null means the parameter starts without a value.
        return null;
    }

    @Override
    public boolean isValidValue(ParameterValue value) {
        // Any value, null included, is accepted.
        return true;
    }

    public DateRangeParameterDefinition() {
    }

    //////////////////////////////////// Parcelable ////////////////////////////////////
    public DateRangeParameterDefinition(Parcel in) {
        // Reads only what the superclass wrote, since this class does not override writeToParcel.
        super(in);
    }

    public DateRangeParameterDefinition(DateRangeParameterDefinition definition) {
        super(definition);
    }


    public static Creator<DateRangeParameterDefinition> CREATOR = new Creator<DateRangeParameterDefinition>() {
        public DateRangeParameterDefinition createFromParcel(Parcel source) {
            return new DateRangeParameterDefinition(source);
        }


        public DateRangeParameterDefinition[] newArray(int size) {
            return new DateRangeParameterDefinition[size];
        }
    };


    ////////////////////////////////////////////////////////////////////////////////////////
}
