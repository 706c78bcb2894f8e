/*
 * Holds one Twitter screen name, filled by Jackson from the screen_name JSON key, and carries it
 * across Android Parcels. writeToParcel writes the string, and CREATOR reads it back through the
 * private Parcel constructor.
 */
package com.oblera.scm.nextgenapp.models.submodels.social_accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;

public class TwitterAccount implements DataModel {

    @JsonProperty("screen_name")
    public String screenName;

    public TwitterAccount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.screenName);
    }

    public static Parcelable.Creator<TwitterAccount> CREATOR = new Parcelable.Creator<TwitterAccount>() {
        @Override
        public TwitterAccount createFromParcel(Parcel parcel) {
            return new TwitterAccount(parcel);
        }

        @Override
        public TwitterAccount[] newArray(int i) {
            return new TwitterAccount[i];
        }
    };

    /**
     * Reads must follow the order writeToParcel writes in; the string may be null.
     */
    private TwitterAccount(Parcel in) {
        this.screenName = in.readString();
    }
}
