/*
 * Holds one place prediction, a description and a reference string, parsed from JSON with any
 * unknown properties ignored, and carried between Android components as a Parcelable.
 * writeToParcel writes description then reference, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePlacesPrediction implements DataModel {

    @Override
    public int describeContents() {
        return 0;
    }

    public String description;
    public String reference;

    public GooglePlacesPrediction() {

    }

    /**
     * Public so that CREATOR can build instances; reads fields in the order writeToParcel wrote
     * them.
     */
    public GooglePlacesPrediction(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        description = reader.readString();
        reference = reader.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.description)
                .writeString(this.reference);
    }

    public static final Parcelable.Creator<GooglePlacesPrediction> CREATOR = new Parcelable.Creator<GooglePlacesPrediction>() {
        public GooglePlacesPrediction createFromParcel(Parcel source) {
            return new GooglePlacesPrediction(source);
        }

        public GooglePlacesPrediction[] newArray(int size) {
            return new GooglePlacesPrediction[size];
        }
    };


}
