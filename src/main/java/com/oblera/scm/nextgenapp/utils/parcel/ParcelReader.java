/*
 * Reads values back from a Parcel in the layout ParcelWriter uses. All methods share the Parcel's
 * single read position, so the reads must match the writes in order and type. Nullable boxed
 * values and collections start with a presence int, where zero means null. Strings, enums and
 * single parcelables use the Parcel's own null encoding instead.
 */
package com.oblera.scm.nextgenapp.utils.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what ParcelWriter wrote, in the same order.
 */
public class ParcelReader {

    private final Parcel mParcel;

    public ParcelReader(Parcel parcel) {
        mParcel = parcel;
    }

    /**
     * Reads the flag written by ParcelWriter.writePresence; any nonzero value counts as present.
     */
    private boolean readPresence() {
        return mParcel.readInt() != 0;
    }

    public String readString() {
        return mParcel.readString();
    }

    public Integer readInt() {
        return readPresence() ? mParcel.readInt() : null;
    }

    public Boolean readBoolean() {
        // Booleans are stored as an int, so any nonzero int reads as true.
        return readPresence() ? mParcel.readInt() != 0 : null;
    }

    public Long readLong() {
        return readPresence() ? mParcel.readLong() : null;
    }

    public Double readDouble() {
        return readPresence() ? mParcel.readDouble() : null;
    }

    public <E extends Enum<E>> E readEnum(Class<E> enumClass) {
        // Enums are stored by constant name, and valueOf throws IllegalArgumentException for a
        // name the class does not have.
        String name = mParcel.readString();
        return name != null ? Enum.valueOf(enumClass, name) : null;
    }

    public <T> T readParcelable(Class<T> classOf) {
        // The class name stored in the Parcel picks the type; classOf only supplies the class
        // loader.
        return (T) mParcel.readParcelable(classOf.getClassLoader());
    }

    public <T> List<T> readParcelableList(Parcelable.Creator<T> creator) {
        if (!readPresence()) {
            return null;
        }
        int size = mParcel.readInt();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Each item has its own flag and no class name, so the creator must build exactly the
            // written type. A zero flag adds null, so the list keeps its size.
            list.add(readPresence() ? creator.createFromParcel(mParcel) : null);
        }
        return list;
    }

    public <T> T[] readParcelableArray(Class<T> classOf) {
        Parcelable[] array = mParcel.readParcelableArray(classOf.getClassLoader());
        if (array == null) {
            return null;
        }
        // Copying into an array whose runtime type is classOf lets callers hold the result as T[]
        // without a ClassCastException.
        return (T[]) Arrays.copyOf(array, array.length, (Class) java.lang.reflect.Array.newInstance(classOf, 0).getClass());
    }

    public List<String> readStringList() {
        // After the flag, createStringArrayList reads what writeStringList wrote.
        return readPresence() ? mParcel.createStringArrayList() : null;
    }

    public Map<String, String> readStringMap() {
        if (!readPresence()) {
            return null;
        }
        int size = mParcel.readInt();
        // A HashMap does not keep the written order.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(mParcel.readString(), mParcel.readString());
        }
        return map;
    }

    public Map<String, Integer> readIntMap() {
        if (!readPresence()) {
            return null;
        }
        int size = mParcel.readInt();
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Each value has its own presence flag, so null values come back as null entries.
            map.put(mParcel.readString(), readInt());
        }
        return map;
    }

    public <T> Map<String, T> readParcelableMap(Class<T> classOf) {
        return readParcelableMap(classOf, new HashMap<String, T>());
    }

    public <T> LinkedHashMap<String, T> readParcelableLinkedMap(Class<T> classOf) {
        // A LinkedHashMap keeps the entries in the order they were written.
        return readParcelableMap(classOf, new LinkedHashMap<String, T>());
    }

    /**
     * Shared by both map readers: the caller chooses the map type. If the flag is zero, the method
     * returns null and leaves that map unused.
     */
    private <T, M extends Map<String, T>> M readParcelableMap(Class<T> classOf, M map) {
        if (!readPresence()) {
            return null;
        }
        int size = mParcel.readInt();
        for (int i = 0; i < size; i++) {
            map.put(mParcel.readString(), (T) mParcel.readParcelable(classOf.getClassLoader()));
        }
        return map;
    }

    public <T> Map<String, Map<String, T>> readParcelableMapMap(Class<T> classOf) {
        if (!readPresence()) {
            return null;
        }
        int size = mParcel.readInt();
        Map<String, Map<String, T>> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Each inner map has its own flag, so a null inner map comes back as a null value.
            map.put(mParcel.readString(), readParcelableMap(classOf));
        }
        return map;
    }

    /**
     * The helper turns each value's type tag into an empty instance of its class; the values are
     * then read by that class's Parcel constructor.
     */
    public <T> Map<String, T> readInheritedParcelableMap(ParcelableHelper<T> helper) {
        if (!readPresence()) {
            return null;
        }
        int size = mParcel.readInt();
        Map<String, T> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = mParcel.readString();
            // A zero flag after the key marks a null value, and no type tag follows it.
            map.put(key, readPresence() ? readInherited(helper) : null);
        }
        return map;
    }

    private <T> T readInherited(ParcelableHelper<T> helper) {
        // This consumes the type tag written by ParcelWriter.writeInheritedParcelableMap. The
        // returned instance is used only to find the subclass.
        T empty = helper.createFromParcel(mParcel);
        try {
            // setAccessible lets this reach a private Parcel constructor too. That constructor
            // reads the fields written by the value's writeToParcel.
            Constructor<?> constructor = empty.getClass().getDeclaredConstructor(Parcel.class);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(mParcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No Parcel constructor in " + empty.getClass().getName(), e);
        }
    }
}
