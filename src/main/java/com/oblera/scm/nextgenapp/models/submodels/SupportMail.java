/*
 * A support contact entry with a label, email address and id, mapped from JSON and carried as a
 * Parcelable. Its parcel reader and writer use the same field order.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class SupportMail implements DataModel {
    @JsonProperty("label")
    public String label;

    @JsonProperty("email")
    public String email;

    @JsonProperty("id")
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes label, email, id. The private parcel constructor depends on this exact order.
        new ParcelWriter(dest, flags)
                .writeString(label)
                .writeString(email)
                .writeString(id);
    }

    public SupportMail() {

    }

    /**
     * Reads label, email, id, matching writeToParcel.
     */
    private SupportMail(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        label = reader.readString();
        email = reader.readString();
        id = reader.readString();
    }

    @SuppressWarnings("unused")
    public static Parcelable.Creator<SupportMail> CREATOR = new Parcelable.Creator<SupportMail>() {
        @Override
        public SupportMail createFromParcel(Parcel source) {
            return new SupportMail(source);
        }

        @Override
        public SupportMail[] newArray(int size) {
            return new SupportMail[size];
        }
    };
}
