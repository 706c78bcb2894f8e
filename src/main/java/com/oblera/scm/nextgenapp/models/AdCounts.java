/*
 * Counts of active ads and of ads pending payment, read from the "active" and "pending_pay" keys
 * and passed between screens as two ints in a Parcel.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * How many ads of each state an account has.
 */
public class AdCounts implements DataModel {

    @JsonProperty("active")
    public Integer active;

    @JsonProperty("pending_pay")
    public Integer pendingPay;

    public AdCounts() {
    }

    private AdCounts(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // Read in the order writeToParcel writes them, active first; changing the order on either
        // side alone would swap the counts.
        active = reader.readInt();
        pendingPay = reader.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeInt(active).writeInt(pendingPay);
    }

    /**
     * Lets Android recreate the object from a Parcel.
     */
    public static final Parcelable.Creator<AdCounts> CREATOR = new Parcelable.Creator<AdCounts>() {
        public AdCounts createFromParcel(Parcel source) {
            return new AdCounts(source);
        }

        public AdCounts[] newArray(int size) {
            return new AdCounts[size];
        }
    };
}
