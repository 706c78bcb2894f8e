/*
 * Wraps the images part of the media config, read from JSON and parcelled as a nested Parcelable.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * Media limits from the config.
 */
public class MediaConfig implements DataModel {

    /**
     * Maps the "images" JSON object onto an ImagesConfig.
     */
    @JsonProperty("images")
    public ImagesConfig imagesConfig;

    public MediaConfig() {
    }

    private MediaConfig(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        // The class given here must match the type that writeToParcel writes, or the nested object
        // cannot be rebuilt.
        imagesConfig = reader.readParcelable(ImagesConfig.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single write is the only content of the parcel, read back in the parcel
        // constructor.
        new ParcelWriter(dest, flags).writeParcelable(imagesConfig);
    }

    public static final Parcelable.Creator<MediaConfig> CREATOR = new Parcelable.Creator<MediaConfig>() {
        public MediaConfig createFromParcel(Parcel source) {
            return new MediaConfig(source);
        }

        public MediaConfig[] newArray(int size) {
            return new MediaConfig[size];
        }
    };
}
