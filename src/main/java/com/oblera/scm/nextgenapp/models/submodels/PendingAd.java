/*
 * Pairs a compact ad with a map of labels from the JSON key labelmap, and parcels both with the ad
 * first and the map second.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.HashMap;
import java.util.Map;

public class PendingAd implements DataModel {

    @JsonProperty("ad")
    public CompactAd ad;

    /**
     * Starts as an empty map, so a JSON payload without labelmap leaves it non-null; the parcel
     * constructor replaces it with whatever readStringMap returns.
     */
    @JsonProperty("labelmap")
    public Map<String, String> labelMap = new HashMap<>();



    public PendingAd() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeParcelable(this.ad)
                .writeStringMap(this.labelMap);

    }

    public static Parcelable.Creator<PendingAd> CREATOR = new Parcelable.Creator<PendingAd>() {
        @Override
        public PendingAd createFromParcel(Parcel source) {
            return new PendingAd(source);
        }

        @Override
        public PendingAd[] newArray(int size) {
            return new PendingAd[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes: the CompactAd first, then the string map.
     */
    private PendingAd(Parcel in){
        ParcelReader reader = new ParcelReader(in);

        this.ad = reader.readParcelable(CompactAd.class);
        this.labelMap = reader.readStringMap();
    }
}
