/*
 * Pairs a parameter definition with its current value and an optional error message, in one object
 * that can be passed through Android parcels. The value and the error message can be replaced
 * after construction. No setter exists for the definition, so it keeps whatever a constructor or
 * the parcel gave it. Parcelling writes the definition, then the value, then the error message.
 * The private parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;

/**
 * Class that represents a parameter with his actual State. Is the combination of
 * the parameter definition plus his actual valueList. All classes should use this class instead
 * to interact with parameters and avoid messing with definitions and values separately.
 */
public class ParameterState implements DataModel {

    private ParameterDefinition definition;
    private ParameterValue values;
    /**
     * Neither public constructor sets this, so it stays null until setErrorMessage is called. It
     * is still written to and read from the parcel.
     */
    private String errorMessage;

    public ParameterState(ParameterDefinition definition, ParameterValue values) {
        this.definition = definition;
        this.values = values;
    }

    /**
     * Leaves all three fields null. With no definition setter, getDefinition returns null unless
     * the object is later rebuilt from a parcel.
     */
    public ParameterState() {

    }

    public ParameterDefinition getDefinition() {
        return definition;
    }

    public ParameterValue getValues() {
        return values;
    }

    public void setValues(ParameterValue values) {
        this.values = values;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the parcel constructor. Swapping two writes would put
        // the value into the definition slot when read back.
        dest.writeParcelable(this.definition, flags);
        dest.writeParcelable(this.values, flags);
        dest.writeString(this.errorMessage);
    }

    private ParameterState(Parcel in) {
        this.definition = in.readParcelable(ParameterDefinition.class.getClassLoader());
        // The loader passed here is used to resolve whichever concrete value class writeParcelable
        // recorded.
        this.values = in.readParcelable(ParameterValue.class.getClassLoader());
        this.errorMessage = in.readString();
    }

    public static Parcelable.Creator<ParameterState> CREATOR = new Parcelable.Creator<ParameterState>() {
        public ParameterState createFromParcel(Parcel source) {
            return new ParameterState(source);
        }

        public ParameterState[] newArray(int size) {
            return new ParameterState[size];
        }
    };

}
