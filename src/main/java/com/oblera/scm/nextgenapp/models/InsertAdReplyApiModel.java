/*
 * Holds the reply to an ad insertion: the inserted ad, an optional suggestion and an optional
 * follow-up action. Jackson maps each part from JSON. Each part travels as a nested parcelable
 * through ParcelWriter and ParcelReader.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.InsertAdReplyAd;
import com.oblera.scm.nextgenapp.models.submodels.Suggestion;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class InsertAdReplyApiModel implements DataModel {

    @JsonProperty(required = true, value = "ad")
    public InsertAdReplyAd ad;

    @JsonProperty(required = false, value = "suggestion")
    public Suggestion suggestion;

    /**
     * Reuses InsertAdActionApiModel, so callers can ask this field whether the inserted ad is
     * pending payment.
     */
    @JsonProperty(required = false, value = "action")
    public InsertAdActionApiModel action;

    public InsertAdReplyApiModel() {
        super();
    }

    /**
     * This method is necessary for Parcelable interface
     *
     * @return returns 0, necessary for Parcelable Interface
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This method writes data to Parcel object
     *
     * @param out   Parcel output
     * @param flags Flags
     */
    public void writeToParcel(final Parcel out, final int flags) {
        // The parcel order is ad, action, suggestion, which differs from the declaration order.
        // The parcel constructor must read in this same order, because each read names the class
        // it expects at that position.
        new ParcelWriter(out, flags)
                .writeParcelable(this.ad)
                .writeParcelable(this.action)
                .writeParcelable(this.suggestion);
    }

    public static Parcelable.Creator<InsertAdReplyApiModel> CREATOR = new Parcelable.Creator<InsertAdReplyApiModel>() {
        /**
         * This method creates InsertAdReplyApiModel object from Parcel object
         *
         * @return InsertAdReplyApiModel
         */
        public InsertAdReplyApiModel createFromParcel(Parcel in) {
            return new InsertAdReplyApiModel(in);
        }

        /**
         * This method creates InsertAdReplyApiModel array
         */
        public InsertAdReplyApiModel[] newArray(int size) {
            return new InsertAdReplyApiModel[size];
        }
    };

    private InsertAdReplyApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        // Each readParcelable call names the class to rebuild, so the position in the parcel
        // decides which type is expected here.
        this.ad = parcelReader.readParcelable(InsertAdReplyAd.class);
        this.action = parcelReader.readParcelable(InsertAdActionApiModel.class);
        this.suggestion = parcelReader.readParcelable(Suggestion.class);
    }

    /**
     * Returns the stored ad reference itself, the same object held in the public ad field.
     */
    public InsertAdReplyAd getInsertAdReplyAd() {
        return this.ad;
    }
}
