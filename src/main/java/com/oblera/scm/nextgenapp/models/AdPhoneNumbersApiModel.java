/*
 * Holds the list of phone numbers for an ad and moves it through an Android Parcel.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.submodels.PhoneNumber;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

public class AdPhoneNumbersApiModel implements DataModel {

    public List<PhoneNumber> phones;

    public AdPhoneNumbersApiModel() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written as parcelables and read back with PhoneNumber.CREATOR in the Parcel
        // constructor, so the element type on both sides must agree.
        new ParcelWriter(dest, flags)
                .writeParcelableList(phones);
    }

    private AdPhoneNumbersApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        phones = parcelReader.readParcelableList(PhoneNumber.CREATOR);
    }

    public static Parcelable.Creator<AdPhoneNumbersApiModel> CREATOR = new Parcelable.Creator<AdPhoneNumbersApiModel>() {
        @Override
        public AdPhoneNumbersApiModel createFromParcel(Parcel source) {
            return new AdPhoneNumbersApiModel(source);
        }

        @Override
        public AdPhoneNumbersApiModel[] newArray(int size) {
            return new AdPhoneNumbersApiModel[size];
        }
    };
}
