/*
 * Carries the API's error object, which Jackson maps from the "error" key, and passes it through a
 * Parcel as one nested Parcelable.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * Error body of the API: {"error": {"code": ..., "causes": [...]}}.
 */
public class ErrorResponseApiModel implements DataModel {

    @JsonProperty("error")
    public ErrorDescription error;

    public ErrorResponseApiModel() {
    }

    /**
     * Protected rather than private, so a subclass can unparcel the error through this
     * constructor.
     */
    protected ErrorResponseApiModel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        error = reader.readParcelable(ErrorDescription.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the error, matching what the Parcel constructor reads back.
        new ParcelWriter(dest, flags).writeParcelable(error);
    }

    /**
     * Android uses this creator to rebuild the reply from a Parcel.
     */
    public static final Parcelable.Creator<ErrorResponseApiModel> CREATOR = new Parcelable.Creator<ErrorResponseApiModel>() {
        public ErrorResponseApiModel createFromParcel(Parcel source) {
            return new ErrorResponseApiModel(source);
        }

        public ErrorResponseApiModel[] newArray(int size) {
            return new ErrorResponseApiModel[size];
        }
    };
}
