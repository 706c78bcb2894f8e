/*
 * Wraps a reply message together with a boolean flag that appears in JSON under the key cc_sender.
 * Both fields travel through parcels using the shared writer and reader helpers.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AdReplyRequest implements DataModel {

    @JsonProperty("cc_sender")
    public boolean ccToSender;
    /**
     * Public, and null until assigned; it is nested as its own parcelable when parcelled.
     */
    public AdReplyMessage message;

    public AdReplyRequest() {

    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes first and the message second; the parcel constructor must read them in
        // this order.
        new ParcelWriter(dest, flags)
                .writeBoolean(ccToSender)
                .writeParcelable(message);
    }

    private AdReplyRequest(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.ccToSender = reader.readBoolean();
        this.message = reader.readParcelable(AdReplyMessage.class);
    }

    public static Parcelable.Creator<AdReplyRequest> CREATOR = new Parcelable.Creator<AdReplyRequest>() {
        public AdReplyRequest createFromParcel(Parcel source) {
            return new AdReplyRequest(source);
        }

        public AdReplyRequest[] newArray(int size) {
            return new AdReplyRequest[size];
        }
    };
}
