/*
 * Holds the seller's display name, taken from an "account" or a "user" JSON object, and getName
 * prefers the account name. Only the two name strings are kept, and they are parceled in the order
 * account name, then user name.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AdUserInfo implements DataModel {

    /**
     * Jackson passes the whole "account" object and only its "name" field is kept, so the object
     * must contain one. textValue gives null when that field is not a JSON string.
     */
    @JsonProperty(value = "account", required = false)
    public void setAccountName(JsonNode accountName) {
        this.accountName = accountName.get("name").textValue();
    }

    @JsonProperty(value = "user", required = false)
    public void setUserName(JsonNode userName) {
        this.userName = userName.get("name").textValue();
    }

    @JsonIgnore
    public String accountName;
    @JsonIgnore
    public String userName;

    /**
     * Falls back to userName when accountName is null or empty; for example an account name of ""
     * with a user name of "u1" gives "u1".
     */
    public String getName() {
        return !TextUtils.isEmpty(accountName) ? accountName : userName;
    }

    public AdUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(accountName)
                .writeString(userName);
    }

    private AdUserInfo(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        accountName = reader.readString();
        userName = reader.readString();
    }

    public static Parcelable.Creator<AdUserInfo> CREATOR = new Parcelable.Creator<AdUserInfo>() {
        @Override
        public AdUserInfo createFromParcel(Parcel source) {
            return new AdUserInfo(source);
        }

        @Override
        public AdUserInfo[] newArray(int size) {
            return new AdUserInfo[size];
        }
    };
}
