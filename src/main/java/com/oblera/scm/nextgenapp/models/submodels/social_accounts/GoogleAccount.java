/*
 * Holds one Google identifier, filled by Jackson from the google_id JSON key, and carries it
 * across Android Parcels. writeToParcel writes the single string, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads that string back.
 */
package com.oblera.scm.nextgenapp.models.submodels.social_accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;

public class GoogleAccount implements DataModel {
    @JsonProperty("google_id")
    public String googleId;

    public GoogleAccount() {
    }

    /**
     * Copy constructor; passing null throws NullPointerException when the field is read.
     */
    public GoogleAccount(GoogleAccount googleAccount) {
        this.googleId = googleAccount.googleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.googleId);
    }

    public static Parcelable.Creator<GoogleAccount> CREATOR = new Parcelable.Creator<GoogleAccount>() {
        @Override
        public GoogleAccount createFromParcel(Parcel parcel) {
            return new GoogleAccount(parcel);
        }

        @Override
        public GoogleAccount[] newArray(int i) {
            return new GoogleAccount[i];
        }
    };

    /**
     * Reads must follow the order writeToParcel writes in; with one field that is just this
     * string, which may be null.
     */
    private GoogleAccount(Parcel in) {
        this.googleId = in.readString();
    }
}
