/*
 * Carries the user's own ads: a list of private ads, a list of ads waiting for payment and a map
 * of integer counters keyed by name. Jackson fills the fields from JSON. ParcelWriter and
 * ParcelReader move the model between Android components, both using the order private ads,
 * counters, pending-pay ads.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.PendingAd;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;
import java.util.Map;

/**
 * Payload for User Private Ads API
 */
public class MyAdsApiModel implements DataModel {
    @JsonProperty("private_ads")
    public List<PrivateAd> ads = null;
    @JsonProperty("pending_pay")
    public List<PendingAd> pendingPayAds;
    @JsonProperty(required = false, value = "counter_map")
    public Map<String, Integer> counters;

    public MyAdsApiModel(){}

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        // The counter map sits between the two lists in the parcel, unlike the declaration order.
        // The parcel constructor reads in exactly this order.
        new ParcelWriter(out, flags)
                .writeParcelableList(this.ads)
                .writeIntMap(this.counters)
                .writeParcelableList(this.pendingPayAds);
    }

    public static Parcelable.Creator<MyAdsApiModel> CREATOR = new Parcelable.Creator<MyAdsApiModel>() {
        /**
         * This method creates MyAdsApiModel object from Parcel object
         *
         * @return MyAdsApiModel
         */
        public MyAdsApiModel createFromParcel(Parcel in) {
            return new MyAdsApiModel(in);
        }

        /**
         * This method creates MyAdsApiModel array
         */
        public MyAdsApiModel[] newArray(int size) {
            return new MyAdsApiModel[size];
        }
    };

    private MyAdsApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        // Lists are rebuilt with each element type's CREATOR, so the creator used at each position
        // must match the element type written there.
        this.ads = parcelReader.readParcelableList(PrivateAd.CREATOR);
        this.counters = parcelReader.readIntMap();
        this.pendingPayAds = parcelReader.readParcelableList(PendingAd.CREATOR);
    }
}
