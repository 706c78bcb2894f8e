package com.oblera.scm.nextgenapp.models;

import android.os.Parcelable;

/**
 * A model the app reads from the API with Jackson and hands between screens in a Parcel.
 */
public interface DataModel extends Parcelable {
}
