/*
 * Holds one email address, used as the account inside an accounts request, and carries it through
 * parcels with the shared writer and reader helpers.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class RequestAccount implements DataModel {

    /**
     * Public, and null until assigned, because the no-argument constructor does not set it.
     */
    public String email;

    public RequestAccount() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one string is written; the parcel constructor reads exactly one string back, so
        // both sides must change together.
        new ParcelWriter(dest, flags)
                .writeString(this.email);
    }

    private RequestAccount(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.email = reader.readString();
    }

    public static Parcelable.Creator<RequestAccount> CREATOR = new Parcelable.Creator<RequestAccount>() {
        public RequestAccount createFromParcel(Parcel source) {
            return new RequestAccount(source);
        }

        public RequestAccount[] newArray(int size) {
            return new RequestAccount[size];
        }
    };
}
