/*
 * Holds one Facebook identifier, filled by Jackson from the facebook_id JSON key, and carries it
 * across Android Parcels. writeToParcel writes the single string, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads that string back.
 */
package com.oblera.scm.nextgenapp.models.submodels.social_accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;

public class FacebookAccount implements DataModel {

    @JsonProperty("facebook_id")
    public String facebookId;

    public FacebookAccount() {
    }

    /**
     * Copy constructor; passing null throws NullPointerException when the field is read.
     */
    public FacebookAccount(FacebookAccount facebookAccount) {
        this.facebookId = facebookAccount.facebookId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.facebookId);
    }

    public static Parcelable.Creator<FacebookAccount> CREATOR = new Parcelable.Creator<FacebookAccount>() {
        @Override
        public FacebookAccount createFromParcel(Parcel parcel) {
            return new FacebookAccount(parcel);
        }

        @Override
        public FacebookAccount[] newArray(int i) {
            return new FacebookAccount[i];
        }
    };

    /**
     * Reads must follow the order writeToParcel writes in; with one field that is just this
     * string, which may be null.
     */
    private FacebookAccount(Parcel in) {
        this.facebookId = in.readString();
    }

}
