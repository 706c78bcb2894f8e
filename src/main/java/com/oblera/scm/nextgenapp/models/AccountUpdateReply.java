/*
 * Holds the account the API returns after an update. Jackson fills it from the "account" key, and
 * it crosses screens as a Parcel by writing and reading that one nested Parcelable.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import com.oblera.scm.nextgenapp.models.submodels.Account;

/**
 * Answer of an account update: the account as saved.
 */
public class AccountUpdateReply implements DataModel {

    @JsonProperty("account")
    public Account account;

    public AccountUpdateReply() {
    }

    private AccountUpdateReply(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // Reads back the single field that writeToParcel writes; if fields are added, both sides
        // must keep the same order.
        account = reader.readParcelable(Account.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeParcelable(account);
    }

    /**
     * Android rebuilds instances through this creator when unparcelling.
     */
    public static final Parcelable.Creator<AccountUpdateReply> CREATOR = new Parcelable.Creator<AccountUpdateReply>() {
        public AccountUpdateReply createFromParcel(Parcel source) {
            return new AccountUpdateReply(source);
        }

        public AccountUpdateReply[] newArray(int size) {
            return new AccountUpdateReply[size];
        }
    };
}
