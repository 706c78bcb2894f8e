/*
 * Pairs an email with a one-time password; Jackson maps them to JSON fields and Android passes
 * them between components as a Parcelable.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * The one-time password sent to the API.
 */
public class OneTimePasswordDefinition implements DataModel {

    @JsonProperty("email")
    public String email;

    @JsonProperty("password")
    public String password;

    /**
     * Jackson uses this no-argument constructor before it fills the fields.
     */
    public OneTimePasswordDefinition() {
    }

    /**
     * Reads email and then password, the order writeToParcel writes them.
     */
    private OneTimePasswordDefinition(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        email = reader.readString();
        password = reader.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order needs the same change in the parcel constructor, or the email
        // and password swap.
        new ParcelWriter(dest, flags).writeString(email).writeString(password);
    }

    public static final Parcelable.Creator<OneTimePasswordDefinition> CREATOR = new Parcelable.Creator<OneTimePasswordDefinition>() {
        public OneTimePasswordDefinition createFromParcel(Parcel source) {
            return new OneTimePasswordDefinition(source);
        }

        public OneTimePasswordDefinition[] newArray(int size) {
            return new OneTimePasswordDefinition[size];
        }
    };
}
