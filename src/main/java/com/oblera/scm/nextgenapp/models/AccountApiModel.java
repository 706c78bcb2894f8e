/*
 * Holds an account response as Jackson reads it from JSON: the account, its ad statistics,
 * optional ad counts and an optional token type and access token. It travels between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must list the five
 * fields in the same order, because a Parcel stores values by position. ownsAd checks an ad
 * against this account's id.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.AdStatistics;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AccountApiModel implements DataModel {

    @JsonProperty("account")
    public Account account;

    @JsonProperty("ad_events")
    public AdStatistics adStatistics;

    /**
     * Marked not required, so a response without ad_counts leaves this field null.
     */
    @JsonProperty(value = "ad_counts", required = false)
    public AdCounts adCounts;

    @JsonProperty(value = "token_type", required = false)
    public String tokenType;

    @JsonProperty(value = "access_token", required = false)
    public String accessToken;

    public AccountApiModel() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as account, statistics, counts, token type, then access token; the Parcel
        // constructor reads them back in exactly this order.
        new ParcelWriter(dest, flags)
                .writeParcelable(account)
                .writeParcelable(adStatistics)
                .writeParcelable(adCounts)
                .writeString(tokenType)
                .writeString(accessToken);
    }

    private AccountApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        account = parcelReader.readParcelable(Account.class);
        adStatistics = parcelReader.readParcelable(AdStatistics.class);
        adCounts = parcelReader.readParcelable(AdCounts.class);
        tokenType = parcelReader.readString();
        accessToken = parcelReader.readString();
    }

    public static Parcelable.Creator<AccountApiModel> CREATOR = new Parcelable.Creator<AccountApiModel>() {
        @Override
        public AccountApiModel createFromParcel(Parcel source) {
            return new AccountApiModel(source);
        }

        @Override
        public AccountApiModel[] newArray(int size) {
            return new AccountApiModel[size];
        }
    };
    
    /**
     * True only when the account's clean id and the ad's seller id are both non-null and equal; a
     * null ad gives false before its seller id is read.
     */
    public boolean ownsAd(Ad ad) {
        return account.getCleanId() != null &&
                ad != null &&
                ad.getSellerAccountId() != null &&
                account.getCleanId().equals(ad.getSellerAccountId());
    }
}
