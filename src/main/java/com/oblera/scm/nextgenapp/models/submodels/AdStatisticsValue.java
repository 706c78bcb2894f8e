/*
 * Carries two counts, views and mails, for one statistics window. writeToParcel and the Parcel
 * constructor handle them in that same order.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AdStatisticsValue implements DataModel {

    /**
     * Boxed Integers, so a key missing from the JSON leaves the count null instead of zero.
     */
    public Integer views;
    public Integer mails;

    public AdStatisticsValue() {
        // Default constructor for Jackson
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeInt(views)
                .writeInt(mails);
    }

    private AdStatisticsValue(Parcel source) {
        ParcelReader reader = new ParcelReader(source);
        views = reader.readInt();
        mails = reader.readInt();
    }

    public static Parcelable.Creator<AdStatisticsValue> CREATOR = new Parcelable.Creator<AdStatisticsValue>() {
        @Override
        public AdStatisticsValue createFromParcel(Parcel source) {
            return new AdStatisticsValue(source);
        }

        @Override
        public AdStatisticsValue[] newArray(int size) {
            return new AdStatisticsValue[size];
        }
    };
}
