/*
 * Holds the view and mail counts of an ad over three windows: the last 24 hours, the last 7 days
 * and all time. getPeriod maps an AdStatisticsPeriod value to the matching AdStatisticsValue. The
 * three windows are parceled in a fixed order that the Parcel constructor repeats.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AdStatistics implements DataModel {

    @JsonProperty(value = "24h", required = false)
    public AdStatisticsValue twentyFourHours;

    @JsonProperty(value = "7d", required = false)
    public AdStatisticsValue sevenDays;

    /**
     * This field has no annotation, so Jackson maps it as a public field under the key "total".
     */
    public AdStatisticsValue total;

    @JsonIgnore
    public AdStatisticsValue getPeriod(AdStatisticsPeriod statisticsPeriod) {
        AdStatisticsValue value = null;
        switch (statisticsPeriod) {
            case LAST_24_HOURS:
                value = twentyFourHours;
                break;
            case LAST_7_DAYS:
                value = sevenDays;
                break;
            case TOTAL:
                value = total;
                break;
        }
        return value;
    }

    public AdStatistics() {
        // Default constructor for Jackson
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeParcelable(twentyFourHours)
                .writeParcelable(sevenDays)
                .writeParcelable(total);
    }

    private AdStatistics(Parcel source) {
        // Reads the same three fields in the same order as writeToParcel; changing one side alone
        // would put the counts in the wrong windows.
        ParcelReader reader = new ParcelReader(source);
        twentyFourHours = reader.<AdStatisticsValue>readParcelable(AdStatisticsValue.class);
        sevenDays = reader.<AdStatisticsValue>readParcelable(AdStatisticsValue.class);
        total = reader.<AdStatisticsValue>readParcelable(AdStatisticsValue.class);
    }

    public static Parcelable.Creator<AdStatistics> CREATOR = new Parcelable.Creator<AdStatistics>() {
        @Override
        public AdStatistics createFromParcel(Parcel source) {
            return new AdStatistics(source);
        }

        @Override
        public AdStatistics[] newArray(int size) {
            return new AdStatistics[size];
        }
    };

    public enum AdStatisticsPeriod {
        LAST_24_HOURS,
        LAST_7_DAYS,
        TOTAL
    }
}
