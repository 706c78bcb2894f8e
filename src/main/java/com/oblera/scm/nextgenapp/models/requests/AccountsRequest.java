/*
 * Request body that holds a single account. The account travels through parcels using the shared
 * ParcelWriter and ParcelReader helpers.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class AccountsRequest implements DataModel {

    /**
     * Public, and not set by the constructor, so it stays null unless a caller assigns it before
     * serialising or parcelling.
     */
    public RequestAccount account;

    public AccountsRequest() {

    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one field written here must be read back by the parcel constructor below, which
        // names RequestAccount as its class.
        new ParcelWriter(dest, flags)
                .writeParcelable(account);
    }

    private AccountsRequest(Parcel in) {
        this.account = new ParcelReader(in).readParcelable(RequestAccount.class);
    }

    public static Parcelable.Creator<AccountsRequest> CREATOR = new Parcelable.Creator<AccountsRequest>() {
        public AccountsRequest createFromParcel(Parcel source) {
            return new AccountsRequest(source);
        }

        public AccountsRequest[] newArray(int size) {
            return new AccountsRequest[size];
        }
    };

}
