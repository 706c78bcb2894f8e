/*
 * Holds a pair of strings as a ParameterValue and renders the pair joined by a dash. Jackson reads
 * and writes the field through PairSerializer and PairDeserializer. Parcels store the two halves
 * as plain strings. equals, hashCode and isEmpty all treat a missing pair or a missing half as an
 * empty string, so a null pair and ("", "") count as the same value.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.oblera.scm.nextgenapp.models.deserializers.PairDeserializer;
import com.oblera.scm.nextgenapp.models.deserializers.PairSerializer;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.nativeads.request.ParameterValueVisitor;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.List;

public class DualParameterValue implements ParameterValue<Pair<String, String>> {

    @JsonSerialize(using = PairSerializer.class)
    @JsonDeserialize(using = PairDeserializer.class)
    Pair<String, String> value;

    public DualParameterValue(Pair<String, String> value) {
        this.value = value;
    }

    public DualParameterValue(String first, String second) {
        this.value = new Pair<>(first, second);
    }

    /**
     * Stores the ints as decimal strings, e.g. (10, 250) becomes ("10", "250").
     */
    public DualParameterValue(int first, int second) {
        this.value = new Pair<>(String.valueOf(first), String.valueOf(second));
    }

    public DualParameterValue() {

    }

    public DualParameterValue(DualParameterValue value) {
        // Copies both halves into a new Pair. It throws NullPointerException if the source holds
        // no pair.
        this.value = new Pair<>(value.getValue().first, value.getValue().second);
    }

    @Override
    @JsonIgnore
    public Pair<String, String> getValue() {
        return value;
    }

    @Override
    @JsonIgnore
    public void setValue(Pair<String, String> value) {
        this.value = value;
    }

    @Override
    public List<String> toParameter() {
        // A null pair renders as "-" and a null half as an empty side. E.g. ("10", null) gives
        // "10-" and (null, "5") gives "-5".
        return value == null ? Utils.value("-")
                : Utils.value((value.first == null ? "" : value.first) +
                "-" + (value.second == null ? "" : value.second));
    }

    @Override
    public ParameterValue clone() {
        // The clone gets its own Pair object, while the immutable strings are shared. A null pair
        // stays null.
        return new DualParameterValue(value != null ? new Pair<>(value.first, value.second) : null);
    }

    @Override
    public boolean isEmpty() {
        return value == null || (TextUtils.isEmpty(value.first) && TextUtils.isEmpty(value.second));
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
        // A null pair is written as two empty strings, so after a parcel round trip it returns as
        // ("", ""). equals and isEmpty treat that the same as null.
        dest.writeString(value != null ? value.first : "");
        dest.writeString(value != null ? value.second : "");
    }

    private DualParameterValue(Parcel in) {
        String first = in.readString();
        String second = in.readString();
        // Always builds a pair, even when both strings come back empty or null.
        this.value = new Pair<>(first, second);
    }

    public static Parcelable.Creator<DualParameterValue> CREATOR = new Parcelable.Creator<DualParameterValue>() {
        public DualParameterValue createFromParcel(Parcel source) {
            return new DualParameterValue(source);
        }

        public DualParameterValue[] newArray(int size) {
            return new DualParameterValue[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Any other type, and null, is never equal.
        if (o instanceof DualParameterValue) {
            final Pair<String, String> thatValue = ((DualParameterValue) o).value;
            // A missing pair or missing half compares like an empty string
            final String thisFirst = value == null || value.first == null ? "" : value.first;
            final String thisSecond = value == null || value.second == null ? "" : value.second;
            final String thatFirst = thatValue == null || thatValue.first == null ? "" : thatValue.first;
            final String thatSecond = thatValue == null || thatValue.second == null ? "" : thatValue.second;
            return thisFirst.equals(thatFirst) && thisSecond.equals(thatSecond);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes a missing pair or missing half like an empty string, matching equals
        final String first = value == null || value.first == null ? "" : value.first;
        final String second = value == null || value.second == null ? "" : value.second;
        // E.g. ("a", "b") hashes to 31 * 97 + 98 = 3105.
        return 31 * first.hashCode() + second.hashCode();
    }
}
