/*
 * Sends a one-time password definition under the JSON key otp, parcelling it directly through
 * Parcel rather than the shared writer and reader helpers.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.submodels.OneTimePasswordDefinition;

public class OneTimePasswordWebApiRequest implements DataModel {

    @JsonProperty("otp")
    public OneTimePasswordDefinition oneTimePasswordDefinition;

    public OneTimePasswordWebApiRequest() {
    }

    /**
     * Protected rather than private, so subclasses can rebuild the same field from a parcel.
     */
    protected OneTimePasswordWebApiRequest(Parcel in) {
        // The definition class's loader resolves the nested type that writeParcelable recorded;
        // the read mirrors the single write below.
        this.oneTimePasswordDefinition = in.readParcelable(OneTimePasswordDefinition.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.oneTimePasswordDefinition, flags);
    }

    public static final Parcelable.Creator<OneTimePasswordWebApiRequest> CREATOR = new Parcelable.Creator<OneTimePasswordWebApiRequest>() {
        @Override
        public OneTimePasswordWebApiRequest createFromParcel(Parcel source) {
            return new OneTimePasswordWebApiRequest(source);
        }

        @Override
        public OneTimePasswordWebApiRequest[] newArray(int size) {
            return new OneTimePasswordWebApiRequest[size];
        }
    };
}
