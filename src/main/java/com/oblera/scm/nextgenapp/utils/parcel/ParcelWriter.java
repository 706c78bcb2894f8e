/*
 * Writes values to a Parcel in the order of the calls, and each call returns the writer so calls
 * can be chained. Nullable boxed values and collections are preceded by an int that is 1 when the
 * value is present and 0 when it is null, followed by the value only when it is present.
 * Collections write their size and then each entry, and the flags and per-entry encoding match
 * what ParcelReader reads.
 */
package com.oblera.scm.nextgenapp.utils.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Writes values to a Parcel, each nullable value behind a presence flag, in the layout
 * ParcelReader reads.
 */
public class ParcelWriter {

    private final Parcel mParcel;
    /**
     * These flags are passed to every writeToParcel and writeParcelable call the writer makes.
     */
    private final int mFlags;

    public ParcelWriter(Parcel parcel, int flags) {
        mParcel = parcel;
        mFlags = flags;
    }

    /**
     * For example, writeInt(5) writes 1 and then 5, while writeInt(null) writes only 0.
     */
    private boolean writePresence(Object value) {
        mParcel.writeInt(value != null ? 1 : 0);
        return value != null;
    }

    public ParcelWriter writeString(String value) {
        // There is no presence flag here, because Parcel.writeString encodes null itself.
        mParcel.writeString(value);
        return this;
    }

    public ParcelWriter writeInt(Integer value) {
        if (writePresence(value)) {
            mParcel.writeInt(value);
        }
        return this;
    }

    public ParcelWriter writeBoolean(Boolean value) {
        if (writePresence(value)) {
            // The boolean is stored as the int 1 or 0.
            mParcel.writeInt(value ? 1 : 0);
        }
        return this;
    }

    public ParcelWriter writeLong(Long value) {
        if (writePresence(value)) {
            mParcel.writeLong(value);
        }
        return this;
    }

    public ParcelWriter writeDouble(Double value) {
        if (writePresence(value)) {
            mParcel.writeDouble(value);
        }
        return this;
    }

    public ParcelWriter writeEnum(Enum<?> value) {
        // The enum is written by name, so the reader needs only the enum class; a null enum is
        // written as a null string.
        mParcel.writeString(value != null ? value.name() : null);
        return this;
    }

    public ParcelWriter writeParcelable(Parcelable value) {
        // writeParcelable stores the class name with the value, and readParcelable uses it to find
        // the creator.
        mParcel.writeParcelable(value, mFlags);
        return this;
    }

    public ParcelWriter writeParcelableList(List<? extends Parcelable> list) {
        if (writePresence(list)) {
            // The size comes first so ParcelReader knows how many items to read. The items are
            // written without class names.
            mParcel.writeInt(list.size());
            for (Parcelable item : list) {
                writeTyped(item);
            }
        }
        return this;
    }

    public ParcelWriter writeParcelableArray(Parcelable[] array) {
        mParcel.writeParcelableArray(array, mFlags);
        return this;
    }

    public ParcelWriter writeStringList(List<String> list) {
        if (writePresence(list)) {
            // The list is written only after a flag of 1.
            mParcel.writeStringList(list);
        }
        return this;
    }

    public ParcelWriter writeStringMap(Map<String, String> map) {
        if (writePresence(map)) {
            // The size comes first so the reader knows how many key/value string pairs follow.
            mParcel.writeInt(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                mParcel.writeString(entry.getKey());
                mParcel.writeString(entry.getValue());
            }
        }
        return this;
    }

    public ParcelWriter writeIntMap(Map<String, Integer> map) {
        if (writePresence(map)) {
            mParcel.writeInt(map.size());
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                mParcel.writeString(entry.getKey());
                // writeInt adds a flag for each value, so null values are kept.
                writeInt(entry.getValue());
            }
        }
        return this;
    }

    public ParcelWriter writeParcelableMap(Map<String, ? extends Parcelable> map) {
        if (writePresence(map)) {
            mParcel.writeInt(map.size());
            for (Map.Entry<String, ? extends Parcelable> entry : map.entrySet()) {
                mParcel.writeString(entry.getKey());
                // Each value carries its class name, as readParcelable needs.
                mParcel.writeParcelable(entry.getValue(), mFlags);
            }
        }
        return this;
    }

    public <P extends Parcelable> ParcelWriter writeParcelableMapMap(Map<String, Map<String, P>> map) {
        if (writePresence(map)) {
            mParcel.writeInt(map.size());
            for (Map.Entry<String, Map<String, P>> entry : map.entrySet()) {
                mParcel.writeString(entry.getKey());
                // Each inner map writes its own presence flag, so a null inner map is written as a
                // single 0.
                writeParcelableMap(entry.getValue());
            }
        }
        return this;
    }

    /**
     * Each value goes with the type tag of its class, so that ParcelReader can rebuild the subclass.
     */
    public <T extends Parcelable> ParcelWriter writeInheritedParcelableMap(Map<String, T> map, ParcelableHelper<T> helper) {
        if (writePresence(map)) {
            mParcel.writeInt(map.size());
            for (Map.Entry<String, T> entry : map.entrySet()) {
                mParcel.writeString(entry.getKey());
                // A null value leaves only the flag 0; otherwise the type tag and the fields
                // follow.
                if (writePresence(entry.getValue())) {
                    // helper.getType turns the value's runtime class into the int tag that
                    // ParcelReader hands back to the helper.
                    mParcel.writeInt(helper.getType((Class<? extends T>) entry.getValue().getClass()));
                    // The value's writeToParcel must write what its Parcel constructor reads,
                    // because ParcelReader calls that constructor.
                    entry.getValue().writeToParcel(mParcel, mFlags);
                }
            }
        }
        return this;
    }

    /**
     * Writes the item's presence flag and then its fields, with no class name;
     * ParcelReader.readParcelableList reads them back with a Creator.
     */
    private void writeTyped(Parcelable item) {
        if (writePresence(item)) {
            item.writeToParcel(mParcel, mFlags);
        }
    }
}
