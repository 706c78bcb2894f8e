/*
 * Holds a deletion reason as a code plus an optional message. It defines null-safe value equality
 * over both fields and parcels them through the shared helpers. Under NON_EMPTY, a null or empty
 * field is left out of the JSON.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DeleteReasonRequest implements Parcelable, DataModel {

    @JsonProperty("code")
    public String code;

    @JsonProperty(required = false, value = "message")
    public String message;

    public DeleteReasonRequest() {
    }

    public DeleteReasonRequest(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeleteReasonRequest that = (DeleteReasonRequest) o;

        // Each field is compared null-safely: both null counts as equal, and only one null does
        // not.
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        return !(message != null ? !message.equals(that.message) : that.message != null);

    }

    @Override
    public int hashCode() {
        // A code with hash c and a null message give 31*c + 0. The hash covers the same fields
        // equals compares, so equal reasons hash alike.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is written before the message, and the parcel constructor reads them in that
        // same order.
        new ParcelWriter(dest, flags)
                .writeString(this.code)
                .writeString(this.message);
    }

    private DeleteReasonRequest(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.code = reader.readString();
        this.message = reader.readString();
    }

    public static Parcelable.Creator<DeleteReasonRequest> CREATOR = new Parcelable.Creator<DeleteReasonRequest>() {
        public DeleteReasonRequest createFromParcel(Parcel source) {
            return new DeleteReasonRequest(source);
        }

        public DeleteReasonRequest[] newArray(int size) {
            return new DeleteReasonRequest[size];
        }
    };
}
