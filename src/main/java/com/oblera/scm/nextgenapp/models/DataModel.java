package com.oblera.scm.nextgenapp.models;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A model the app reads from the API with Jackson and hands between screens in a Parcel; the
 * Parcel's own properties (its stability) are no part of its JSON.
 */
@JsonIgnoreProperties({"stability"})
public interface DataModel extends Parcelable {
}
