/*
 * Holds a token type and an authentication token, read from and written to JSON and carried as a
 * Parcelable. Fields that are null are left out of the JSON output.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SocialMediaAccount implements DataModel {

    @JsonProperty(required = false, value = "token_type")
    String tokenType;
    @JsonProperty(required = false, value = "token")
    String authenticationToken;

    public SocialMediaAccount() {
    }

    /**
     * The token type stays null here, so it is omitted when serialized.
     */
    public SocialMediaAccount(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The token type is written before the token, and the parcel constructor reads them in
        // that same order.
        new ParcelWriter(dest, flags)
                .writeString(tokenType)
                .writeString(authenticationToken);
    }

    /**
     * Reads the two strings in writeToParcel's order. Swapping them would exchange the token type
     * and the token.
     */
    private SocialMediaAccount(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        tokenType = reader.readString();
        authenticationToken = reader.readString();
    }

    @SuppressWarnings("unused")
    public static Parcelable.Creator<SocialMediaAccount> CREATOR = new Parcelable.Creator<SocialMediaAccount>() {
        @Override
        public SocialMediaAccount createFromParcel(Parcel source) {
            return new SocialMediaAccount(source);
        }

        @Override
        public SocialMediaAccount[] newArray(int size) {
            return new SocialMediaAccount[size];
        }
    };

}
