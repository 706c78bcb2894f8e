/*
 * Stands for an API reply with no fields. It writes nothing to a Parcel, and its creator reads
 * nothing and returns a new instance, so the two sides stay in step.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the API calls that return an empty object, {}.
 */
public class EmptyResponseApiModel implements DataModel {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<EmptyResponseApiModel> CREATOR = new Parcelable.Creator<EmptyResponseApiModel>() {
        public EmptyResponseApiModel createFromParcel(Parcel source) {
            return new EmptyResponseApiModel();
        }

        public EmptyResponseApiModel[] newArray(int size) {
            return new EmptyResponseApiModel[size];
        }
    };
}
