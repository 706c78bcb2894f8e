/*
 * Holds a place autocomplete response, made of a status string and a list of predictions, and
 * passes it through an Android Parcel.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.oblera.scm.nextgenapp.models.submodels.GooglePlacesPrediction;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

/**
 * Keys in the response that have no matching field are skipped instead of failing deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GooglePlacesApiModel implements DataModel {

    /**
     * Both fields are bound by Jackson under their own names, predictions and status.
     */
    public List<GooglePlacesPrediction> predictions;
    public String status;

    public GooglePlacesApiModel() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status is written before predictions; the Parcel constructor reads them in the same
        // order, rebuilding predictions with GooglePlacesPrediction.CREATOR.
        new ParcelWriter(dest, flags)
                .writeString(status)
                .writeParcelableList(predictions);
    }

    private GooglePlacesApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);

        status = parcelReader.readString();
        predictions = parcelReader.readParcelableList(GooglePlacesPrediction.CREATOR);
    }

    public static Parcelable.Creator<GooglePlacesApiModel> CREATOR = new Parcelable.Creator<GooglePlacesApiModel>() {
        @Override
        public GooglePlacesApiModel createFromParcel(Parcel source) {
            return new GooglePlacesApiModel(source);
        }

        @Override
        public GooglePlacesApiModel[] newArray(int size) {
            return new GooglePlacesApiModel[size];
        }
    };
}
