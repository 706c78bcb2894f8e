package com.oblera.scm.nextgenapp.utils.parcel;

import android.os.Parcelable;

/**
 * Creator of a family of models: createFromParcel reads the type tag that getType gives for a
 * subclass and returns an empty instance of it; ParcelReader fills it.
 */
public abstract class ParcelableHelper<T> implements Parcelable.Creator<T> {

    public abstract int getType(Class<? extends T> classOf);
}
