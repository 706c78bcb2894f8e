/*
 * Wraps a single boolean as a ParameterValue. It renders as "true" or "false", is stored as one
 * byte in a parcel, and compares by the boolean alone.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.nativeads.request.ParameterValueVisitor;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.List;

public class BooleanParameterValue implements ParameterValue<Boolean> {
    private boolean value;

    public BooleanParameterValue() {

    }

    public BooleanParameterValue(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    @Override
    public void setValue(Boolean value) {
        // The Boolean argument is unboxed, so null throws NullPointerException.
        this.value = value;
    }

    @Override
    public List<String> toParameter() {
        // Hands "true" or "false" to Utils.value to build the parameter list.
        return Utils.value(value ? "true" : "false");
    }

    @Override
    public ParameterValue clone() {
        return new BooleanParameterValue(value);
    }

    @Override
    public boolean isEmpty() {
        // A boolean always holds a value, so this kind is never empty, and false counts as a
        // value.
        return false;
    }

    @Override
    public void accept(ParameterValueVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 or 0, and the parcel constructor reads any nonzero byte as true.
        dest.writeByte(this.value ? (byte) 1 : (byte) 0);
    }

    private BooleanParameterValue(Parcel in) {
        this.value = in.readByte() != 0;
    }

    public static Parcelable.Creator<BooleanParameterValue> CREATOR = new Parcelable.Creator<BooleanParameterValue>() {
        public BooleanParameterValue createFromParcel(Parcel source) {
            return new BooleanParameterValue(source);
        }

        public BooleanParameterValue[] newArray(int size) {
            return new BooleanParameterValue[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BooleanParameterValue)) return false;

        BooleanParameterValue that = (BooleanParameterValue) o;

        return value == that.value;

    }

    @Override
    public int hashCode() {
        // Gives 1 for true and 0 for false, consistent with equals, which compares only the value.
        return value ? 1 : 0;
    }
}
