/*
 * A key-and-label choice that Jackson fills from JSON and Android passes between components as a
 * Parcelable; equality and hashing use both fields, and toString gives the label.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * One choice of a list-based parameter: the key sent to the API and the label shown.
 */
public class ValueListItem implements DataModel {

    @JsonProperty("key")
    public String key;

    @JsonProperty("label")
    public String label;

    /**
     * Jackson needs this no-argument constructor to create the item before it sets the public
     * fields.
     */
    public ValueListItem() {
    }

    public ValueListItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Reads key and then label, the order writeToParcel writes them; if one order changes without
     * the other, the two values swap.
     */
    private ValueListItem(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        key = reader.readString();
        label = reader.readString();
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal only when both key and label match, with a null field matching only
        // a null field.
        if (!(o instanceof ValueListItem)) return false;
        ValueListItem that = (ValueListItem) o;
        return (key != null ? key.equals(that.key) : that.key == null)
                && (label != null ? label.equals(that.label) : that.label == null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items get equal hashes.
        return 31 * (key != null ? key.hashCode() : 0) + (label != null ? label.hashCode() : 0);
    }

    @Override
    public String toString() {
        // A view that shows an item through toString shows its label, which is null when no label
        // is set.
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeString(key).writeString(label);
    }

    public static final Parcelable.Creator<ValueListItem> CREATOR = new Parcelable.Creator<ValueListItem>() {
        public ValueListItem createFromParcel(Parcel source) {
            return new ValueListItem(source);
        }

        public ValueListItem[] newArray(int size) {
            return new ValueListItem[size];
        }
    };
}
