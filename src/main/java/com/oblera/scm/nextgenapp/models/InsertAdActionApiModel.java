/*
 * Holds one action from the ad insertion API. Jackson fills the action type and id from JSON and
 * turns the "state" string into an AdInsertionState through setState. The model passes between
 * Android components as a Parcelable, but only the action type and action id go into the parcel,
 * written and read in that order.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class InsertAdActionApiModel implements DataModel {

    @JsonProperty(required = false, value = "action_type")
    String actionType;
    @JsonProperty(required = false, value = "action_id")
    String actionId;
    @JsonIgnore
    private AdInsertionState mAdInsertionState;

    /**
     * Jackson calls this for the "state" key instead of setting a field, so the raw string never
     * reaches the model. Only the value that AdInsertionState.getByState resolves is kept.
     */
    @JsonSetter("state")
    public void setState(final String state) {
        this.mAdInsertionState = AdInsertionState.getByState(state);
    }

    public InsertAdActionApiModel() {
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
        // The order, action type then action id, must match the reads in the private parcel
        // constructor. Swapping either side would put each string into the other field.
        new ParcelWriter(out, flags)
                .writeString(actionType)
                .writeString(actionId);
    }

    public static Parcelable.Creator<InsertAdActionApiModel> CREATOR = new Parcelable.Creator<InsertAdActionApiModel>() {
        /**
         * This method creates InsertAdActionApiModel object from Parcel object
         *
         * @return InsertAdActionApiModel
         */
        public InsertAdActionApiModel createFromParcel(Parcel in) {
            return new InsertAdActionApiModel(in);
        }

        /**
         * This method creates InsertAdActionApiModel array
         */
        public InsertAdActionApiModel[] newArray(int size) {
            return new InsertAdActionApiModel[size];
        }
    };

    private InsertAdActionApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        actionType = parcelReader.readString();
        actionId = parcelReader.readString();
    }

    public boolean isAdPendingPay() {
        // Compares with ==, so a null state gives false rather than throwing.
        return AdInsertionState.PENDING_PAY == this.mAdInsertionState;
    }

}
