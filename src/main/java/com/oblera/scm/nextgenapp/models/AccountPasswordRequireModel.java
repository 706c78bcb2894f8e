/*
 * Wraps a single social media account read from the socialmedia_account JSON key and lets it
 * travel through an Android Parcel; the write and read sides each handle that one value.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.SocialMediaAccount;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * NON_NULL makes Jackson leave out null fields when this object is written as JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AccountPasswordRequireModel implements DataModel {

    @JsonProperty("socialmedia_account")
    public SocialMediaAccount socialMediaAccount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeParcelable(socialMediaAccount);
    }

    public AccountPasswordRequireModel() {}

    /**
     * Rebuilds the object from a parcel produced by writeToParcel, reading back the one nested
     * parcelable.
     */
    private AccountPasswordRequireModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        socialMediaAccount = parcelReader.readParcelable(SocialMediaAccount.class);
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static Parcelable.Creator<AccountPasswordRequireModel> CREATOR = new Parcelable.Creator<AccountPasswordRequireModel>() {
        @Override
        public AccountPasswordRequireModel createFromParcel(Parcel source) {
            return new AccountPasswordRequireModel(source);
        }

        @Override
        public AccountPasswordRequireModel[] newArray(int size) {
            return new AccountPasswordRequireModel[size];
        }
    };
}
