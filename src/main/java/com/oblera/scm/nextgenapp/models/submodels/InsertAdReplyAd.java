/*
 * Holds an ad identifier and subject from JSON and passes them as a Parcelable, writing and
 * reading adId then subject. getPrivateId returns the identifier as stored, and getCleanPrivateId
 * returns only its last slash-separated segment.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class InsertAdReplyAd implements Parcelable, DataModel {

    @JsonProperty("ad_id")
    public String adId;

    @JsonProperty("subject")
    public String subject;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.adId)
                .writeString(this.subject);
    }

    public InsertAdReplyAd() {
    }

    private InsertAdReplyAd(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        adId = reader.readString();
        subject = reader.readString();
    }

    public static Parcelable.Creator<InsertAdReplyAd> CREATOR = new Parcelable.Creator<InsertAdReplyAd>() {
        public InsertAdReplyAd createFromParcel(Parcel source) {
            return new InsertAdReplyAd(source);
        }

        public InsertAdReplyAd[] newArray(int size) {
            return new InsertAdReplyAd[size];
        }
    };

    public String getPrivateId(){
        return adId;
    }

    /**
     * Splits on / and keeps the last part, so a/b/123 gives 123 and an id with no slash comes back
     * whole; String.split drops trailing empty parts, so a/b/ gives b. A null adId gives null.
     */
    public String getCleanPrivateId() {
        String cleanPrivateId = null;
        if( adId != null ) {
            String[] prevIdSplit = adId.split("/");
            cleanPrivateId = prevIdSplit[prevIdSplit.length-1];
        }
        return cleanPrivateId;
    }
}
