/*
 * Holds a list of strings as a ParameterValue whose order does not matter for comparison. Jackson
 * writes a sorted copy through getSortedValue and reads straight into the field through setValue.
 * equals and hashCode treat the list as a multiset and treat null and empty alike.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.nativeads.request.ParameterValueVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MultiParameterValue implements Parcelable, ParameterValue<List<String>> {
    @JsonIgnore
    List<String> value;

    public MultiParameterValue(List<String> value) {
        this.value = value;
    }

    public MultiParameterValue() {
    }

    @JsonProperty("value")
    public List<String> getSortedValue() {
        List<String> sortedList = null;
        if (value != null) {
            sortedList = new ArrayList<String>();
            sortedList.addAll(value);
            Collections.sort(sortedList);
        }
        return sortedList;
    }

    @Override
    public List<String> getValue() {
        return value;
    }

    @JsonProperty("value")
    @Override
    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public List<String> toParameter() {
        // Returns the stored list itself, so changes made through the result alter this value.
        return value;
    }

    @Override
    public ParameterValue clone() {
        // The stored list must be an ArrayList because it is cast to one for clone. The copy is
        // shallow and shares the strings.
        return new MultiParameterValue(value != null ? (ArrayList<String>) ((ArrayList<String>) value).clone() : null);
    }

    @Override
    public boolean isEmpty() {
        return value == null || value.size() == 0;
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
        dest.writeList(this.value);
    }

    private MultiParameterValue(Parcel in) {
        // Always starts from a new ArrayList. A null list written by writeToParcel therefore comes
        // back empty, which equals treats as the same value.
        value = new ArrayList<String>();
        in.readList(value, String.class.getClassLoader());
    }

    public static Parcelable.Creator<MultiParameterValue> CREATOR = new Parcelable.Creator<MultiParameterValue>() {
        public MultiParameterValue createFromParcel(Parcel source) {
            return new MultiParameterValue(source);
        }

        public MultiParameterValue[] newArray(int size) {
            return new MultiParameterValue[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MultiParameterValue)) return false;

        MultiParameterValue that = (MultiParameterValue) o;

        List<String> thisValue = value;
        List<String> thatValue = that.value;

        // Lists might be null, to make the below algorithm easier to read (and code) these are
        // temporarily pointing to empty lists to avoid null checks between the empty and null case
        if (thisValue == null) {
            thisValue = new ArrayList<String>();
        }

        if (thatValue == null) {
            thatValue = new ArrayList<String>();
        }

        // Equal sizes, plus equal counts for each element of this list, prove both hold the same
        // multiset in any order. E.g. ["a","a","b"] against ["a","b","b"] fails on "a" (2 against
        // 1).
        if (thisValue.size() != thatValue.size()) {
            return false;
        }
        for (String val : thisValue) {
            if (Collections.frequency(thisValue, val) != Collections.frequency(thatValue, val)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Summing element hashes makes the result order-free, matching equals. Null and empty both
        // return 0 because they compare equal. E.g. ["a","b"] gives 1 + 97 + 98 = 196.
        if (value == null || value.isEmpty()) {
            return 0;
        }

        int result = 1;
        for (String val : value) {
            result += val != null ? val.hashCode() : 0;
        }
        return result;
    }

    @Override
    public String toString() {
        // Gives "null" for a null list, otherwise the elements in stored order.
        return Arrays.toString(value != null ? value.toArray() : null);
    }
}
