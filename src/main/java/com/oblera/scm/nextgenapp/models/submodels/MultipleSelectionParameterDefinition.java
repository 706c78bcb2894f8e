/*
 * Defines a multi-selection search parameter on top of the list-based definition. It reports
 * TYPE_MULTI_SELECTOR as its filter type and rebuilds itself from a parcel or from an existing
 * instance through the parent constructors.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;

public class MultipleSelectionParameterDefinition extends ListBasedParameterDefinition {

    @Override
    public int getSearchFilterType() {
        return TYPE_MULTI_SELECTOR;
    }

    @Override
    public boolean isValidValue(ParameterValue parameterValue) {
        // Accepts every value, including null, without inspecting it.
        return true;
    }

    @Override
    public ParameterValue getInitialValue() {
        // Returns null rather than any default value.
        return null;
    }

    public static Parcelable.Creator<MultipleSelectionParameterDefinition> CREATOR = new Parcelable.Creator<MultipleSelectionParameterDefinition>() {
        @Override
        public MultipleSelectionParameterDefinition createFromParcel(Parcel source) {
            return new MultipleSelectionParameterDefinition(source);
        }

        @Override
        public MultipleSelectionParameterDefinition[] newArray(int size) {
            return new MultipleSelectionParameterDefinition[size];
        }
    };

    public MultipleSelectionParameterDefinition() {
    }

    public MultipleSelectionParameterDefinition(Parcel in) {
        super(in);
    }

    public MultipleSelectionParameterDefinition(MultipleSelectionParameterDefinition definition) {
        super(definition);
    }

    /**
     * Builds a new instance through the copy constructor, which hands the source to the parent
     * class.
     */
    @Override
    public ParameterDefinition copy() {
        return new MultipleSelectionParameterDefinition(this);
    }

}
