/*
 * Holds the body of the request that asks for an SMS code, a single phone number sent under the
 * JSON key "phone". The class also round-trips through an Android Parcel, and its equals and
 * hashCode both depend only on that number.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@SuppressWarnings("PMD.ClassNamingConventions")
class SmsCodeRequestDto implements DataModel {

    @JsonProperty("phone")
    String phoneNumber;

    public SmsCodeRequestDto(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the single string that writeToParcel writes, so both methods must keep the same fields
     * in the same order.
     */
    private SmsCodeRequestDto(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        phoneNumber = reader.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SmsCodeRequestDto that = (SmsCodeRequestDto) o;

        // Null-safe: two DTOs with null numbers are equal, while null against a value is not.
        return !(phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null);

    }

    @Override
    public int hashCode() {
        // A null number hashes to 0, matching equals, which treats two nulls as equal.
        return phoneNumber != null ? phoneNumber.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags).writeString(phoneNumber);
    }

    /**
     * Android uses this CREATOR to rebuild the DTO from a Parcel through the private constructor.
     */
    public static Parcelable.Creator<SmsCodeRequestDto> CREATOR = new Parcelable.Creator<SmsCodeRequestDto>() {
        @Override
        public SmsCodeRequestDto createFromParcel(Parcel source) {
            return new SmsCodeRequestDto(source);
        }

        @Override
        public SmsCodeRequestDto[] newArray(int size) {
            return new SmsCodeRequestDto[size];
        }
    };
}
