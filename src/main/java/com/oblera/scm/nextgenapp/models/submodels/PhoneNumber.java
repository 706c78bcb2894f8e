/*
 * A label, the number as text and a text-message flag that Jackson maps from JSON and that Android
 * passes between components as a Parcelable.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * A seller phone number; sms tells whether it takes text messages.
 */
public class PhoneNumber implements DataModel {

    @JsonProperty("label")
    public String label;

    /**
     * Kept as a string, so formatting and leading zeros survive.
     */
    @JsonProperty("value")
    public String value;

    /**
     * A primitive boolean, so a missing "sms" field leaves it false.
     */
    @JsonProperty("sms")
    public boolean sms;

    public PhoneNumber() {
    }

    /**
     * Reads label, value and sms in writeToParcel's order; the boolean comes last on both sides.
     */
    private PhoneNumber(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        label = reader.readString();
        value = reader.readString();
        sms = reader.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeString(label).writeString(value).writeBoolean(sms);
    }

    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
        public PhoneNumber createFromParcel(Parcel source) {
            return new PhoneNumber(source);
        }

        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
