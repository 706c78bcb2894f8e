/*
 * Request body for deleting an ad. It holds a delete reason and an integer rating, and defines
 * value equality and parcelling. The convenience constructor builds the reason from a code and
 * message. equals and hashCode both use exactly these two fields, so equal requests hash alike.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DeleteAdRequest implements DataModel {

    @JsonProperty("delete_reason")
    public DeleteReasonRequest deleteReason;
    @JsonProperty(required = false, value = "rating")
    public int rating;

    public DeleteAdRequest() {

    }

    /**
     * The rating is unboxed into the int field, so passing a null Integer throws
     * NullPointerException.
     */
    public DeleteAdRequest(String code, String message, Integer rating) {
        this.deleteReason = new DeleteReasonRequest(code, message);
        this.rating = rating;
    }

    /**
     * Requires an exact class match, so subclass instances never compare equal. The ratings must
     * match, and the reasons must both be null or be equal under DeleteReasonRequest.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeleteAdRequest that = (DeleteAdRequest) o;

        if (rating != that.rating) return false;
        return !(deleteReason != null ? !deleteReason.equals(that.deleteReason) : that.deleteReason != null);

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination: a reason with hash h and a rating of 4 give
        // 31*h + 4. A null reason contributes 0.
        int result = deleteReason != null ? deleteReason.hashCode() : 0;
        result = 31 * result + rating;
        return result;
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reason is written before the rating; the parcel constructor reads them back in this
        // order.
        new ParcelWriter(dest, flags)
                .writeParcelable(this.deleteReason)
                .writeInt(this.rating);
    }

    private DeleteAdRequest(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.deleteReason = reader.readParcelable(DeleteReasonRequest.class);
        this.rating = reader.readInt();
    }

    public static Parcelable.Creator<DeleteAdRequest> CREATOR = new Parcelable.Creator<DeleteAdRequest>() {
        public DeleteAdRequest createFromParcel(Parcel source) {
            return new DeleteAdRequest(source);
        }

        public DeleteAdRequest[] newArray(int size) {
            return new DeleteAdRequest[size];
        }
    };
}
