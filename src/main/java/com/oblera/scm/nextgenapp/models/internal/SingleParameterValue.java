/*
 * Wraps one string as a parameter value, giving it emptiness checks, copying, visitor dispatch,
 * parcelling and value-based equality. toParameter hands the string to a shared utility to build
 * the list form. accept routes the object to the visitor overload for this type. equals and
 * hashCode both depend only on the wrapped string, so two instances holding equal strings, or both
 * holding null, act as the same key.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.nativeads.request.ParameterValueVisitor;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.List;

public class SingleParameterValue implements ParameterValue<String> {

    String value;

    public SingleParameterValue(String value) {
        this.value = value;
    }

    /**
     * Copies from another instance without failing on null: a null source gives a value of null.
     */
    public SingleParameterValue(SingleParameterValue valueObj) {
        this.value = (valueObj != null) ? valueObj.getValue() : null;
    }

    public SingleParameterValue() {

    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public List<String> toParameter() {
        return Utils.value(value);
    }

    @Override
    public ParameterValue clone() {
        // The copy holds the same string reference; strings are immutable, so later setValue calls
        // on either object do not affect the other.
        return new SingleParameterValue(this.value);
    }

    @Override
    public boolean isEmpty() {
        // True for both a null value and an empty string.
        return TextUtils.isEmpty(value);
    }

    @Override
    public void accept(ParameterValueVisitor visitor) {
        // Calls the visitor's overload for SingleParameterValue, so visitors handle each value
        // type separately.
        visitor.visit(this);
    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    private SingleParameterValue(Parcel in) {
        this.value = in.readString();
    }

    public static Parcelable.Creator<SingleParameterValue> CREATOR = new Parcelable.Creator<SingleParameterValue>() {
        public SingleParameterValue createFromParcel(Parcel source) {
            return new SingleParameterValue(source);
        }

        public SingleParameterValue[] newArray(int size) {
            return new SingleParameterValue[size];
        }
    };

    @Override
    public String toString() {
        // Returns the raw value, which may be null.
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so subclasses compare by value too. A null value equals only another
        // null value.
        if (o instanceof SingleParameterValue) {
            SingleParameterValue value = (SingleParameterValue) o;
            if (this.value == null) {
                return value.getValue() == null;
            } else {
                return this.value.equals(value.getValue());
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: equal strings give equal hashes, and null maps to 0.
        return (value != null) ? value.hashCode() : 0;
    }
}
