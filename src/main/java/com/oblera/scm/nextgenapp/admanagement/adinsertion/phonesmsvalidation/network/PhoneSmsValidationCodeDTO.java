/*
 * Holds the body of the code-submission request: phone number, SMS code and whether the phone is
 * hidden. The Jackson annotations give the JSON keys. The class also round-trips through an
 * Android Parcel, with equals and hashCode comparing all three fields.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@SuppressWarnings("PMD.ClassNamingConventions")
class PhoneSmsValidationCodeDTO implements DataModel {

    /**
     * The JSON keys come from these annotations, so renaming a field does not change the request
     * body.
     */
    @JsonProperty("phone")
    String phoneNumber;
    @JsonProperty("code")
    String code;
    @JsonProperty("phone_hidden")
    boolean isPhoneHidden;

    public PhoneSmsValidationCodeDTO(String phoneNumber, String code, boolean isPhoneHidden) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.isPhoneHidden = isPhoneHidden;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (phone, code, hidden flag), so
     * the two methods must change together.
     */
    private PhoneSmsValidationCodeDTO(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        phoneNumber = reader.readString();
        code = reader.readString();
        isPhoneHidden = reader.readBoolean();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneSmsValidationCodeDTO that = (PhoneSmsValidationCodeDTO) o;

        if (isPhoneHidden != that.isPhoneHidden) return false;
        // Null-safe comparison: two null phone numbers count as equal, while null against a value
        // does not.
        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null)
            return false;
        return !(code != null ? !code.equals(that.code) : that.code != null);

    }

    @Override
    public int hashCode() {
        // Null fields hash as 0. For example, phone and code both null with isPhoneHidden true
        // gives 0, then 31*0+0=0, then 31*0+1=1.
        int result = phoneNumber != null ? phoneNumber.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (isPhoneHidden ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order the Parcel constructor expects.
        new ParcelWriter(dest, flags).writeString(phoneNumber).writeString(code).writeBoolean(isPhoneHidden);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static Parcelable.Creator<PhoneSmsValidationCodeDTO> CREATOR = new Parcelable.Creator<PhoneSmsValidationCodeDTO>() {
        @Override
        public PhoneSmsValidationCodeDTO createFromParcel(Parcel source) {
            return new PhoneSmsValidationCodeDTO(source);
        }

        @Override
        public PhoneSmsValidationCodeDTO[] newArray(int size) {
            return new PhoneSmsValidationCodeDTO[size];
        }
    };
}
