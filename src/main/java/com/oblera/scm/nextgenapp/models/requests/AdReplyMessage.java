/*
 * Carries the body and contact fields of a reply to an ad. Under Jackson's NON_EMPTY rule, null or
 * empty strings are left out when the object is serialised.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AdReplyMessage implements DataModel {

    public String body;
    public String email;
    public String name;
    public String phone;

    /**
     * Every field starts null; callers fill the public fields directly.
     */
    public AdReplyMessage() {

    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in this order and read back in the same order by the parcel
        // constructor. Reordering either side would shift each value into the wrong field.
        new ParcelWriter(dest, flags)
                .writeString(body)
                .writeString(email)
                .writeString(name)
                .writeString(phone);
    }

    private AdReplyMessage(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.body = reader.readString();
        this.email = reader.readString();
        this.name = reader.readString();
        this.phone = reader.readString();
    }

    public static Parcelable.Creator<AdReplyMessage> CREATOR = new Parcelable.Creator<AdReplyMessage>() {
        public AdReplyMessage createFromParcel(Parcel source) {
            return new AdReplyMessage(source);
        }

        public AdReplyMessage[] newArray(int size) {
            return new AdReplyMessage[size];
        }
    };


}
