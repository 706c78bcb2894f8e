/*
 * Caches two ad counts together with the time they were set and reports whether that cache is
 * still fresh. setValues stamps the current time, and resetTimeStamp makes the next isUpdated
 * check fail.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;

import java.util.Date;

public class CountersModel implements DataModel{

    private int mTotalAds;
    private int mNewAds;
    private long mTimeStamp;
    /**
     * Marks a count that was never set. Until both counts differ from it, isUpdated is false.
     */
    private static int UNDEFINED = -1;


    public CountersModel() {
        mTotalAds = mNewAds = UNDEFINED;
        mTimeStamp = 0;
    }

    public boolean isUpdated() {
        // Fresh only if both counts are set and at most 60000 ms have passed since setValues. E.g.
        // set at t=0, it is true at t=60000 and false at t=60001.
        return !(((new Date().getTime()) - mTimeStamp) > 60000 || mTotalAds == UNDEFINED || mNewAds == UNDEFINED);
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public int getTotalAds() {
        return  mTotalAds;
    }

    public int getNewAds() {
        return  mNewAds;
    }

    /**
     * A stamp of 0 makes the age exceed 60000 ms, so isUpdated stays false until setValues runs
     * again.
     */
    public void resetTimeStamp() {
        mTimeStamp = 0;
    }

    public void setValues(int totalAds, int newAds) {
        this.mTotalAds = totalAds;
        this.mNewAds = newAds;
        this.mTimeStamp = new Date().getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private CountersModel(Parcel in) {

    }

    public static Parcelable.Creator<CountersModel> CREATOR = new Parcelable.Creator<CountersModel>() {
        public CountersModel createFromParcel(Parcel source) {
            return new CountersModel(source);
        }

        public CountersModel[] newArray(int size) {
            return new CountersModel[size];
        }
    };
}
