package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * This is response model for SignIn API
 */

public class SignInApiModel implements DataModel {

    /**
     * Jackson binds this field through the explicit "access_token" name, not the field name.
     */
    @JsonProperty("access_token")
    String AccessToken;

    public String getAccessToken() {
        return AccessToken;
    }

    public Account getAccount() {
        return account;
    }

    public String getTokenType() {
        return tokenType;
    }

    @JsonProperty("account")
    public Account account;

    /**
     * The "" default remains when token_type is missing from JSON, so hasRegistrationToken never
     * passes null to compareTo in that case.
     */
    @JsonProperty("token_type")
    public String tokenType = "";

    public SignInApiModel(){}

    public static Parcelable.Creator<SignInApiModel> CREATOR = new Parcelable.Creator<SignInApiModel>() {
        /**
         * This method creates SignInApiModel object from Parcel object
         *
         * @return SignInApiModel
         */
        public SignInApiModel createFromParcel(Parcel in) {
            return new SignInApiModel(in);
        }

        /**
         * This method creates SignInApiModel array
         */
        public SignInApiModel[] newArray(int size) {
            return new SignInApiModel[size];
        }
    };
    /**
     * Reads in the order writeToParcel wrote: token, account, type.
     */
    private SignInApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        this.AccessToken = parcelReader.readString();
        this.account = parcelReader.readParcelable(Account.class);
        this.tokenType = parcelReader.readString();
    }

    @JsonIgnore
    public boolean hasRegistrationToken() {
        return "tag:scmcoord.com,2013:registration".compareTo(this.tokenType) == 0;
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
        // Order: access token, account, token type, matching the Parcel constructor.
        new ParcelWriter(out, flags)
                .writeString(this.AccessToken)
                .writeParcelable(this.account)
                .writeString(this.tokenType);
    }

}
