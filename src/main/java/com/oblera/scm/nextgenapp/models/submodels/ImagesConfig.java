/*
 * Holds image limits read from JSON: maximum content length and resolution, and maximum and
 * minimum height and width, each as a nullable Integer. The object is passed as a Parcelable by
 * writing the six values in a fixed order in writeToParcel and reading them in the same order in
 * the private Parcel constructor, so adding or reordering a field means changing both places
 * together.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class ImagesConfig implements DataModel {

    @JsonProperty("max_content_length")
    public Integer max_content_length;

    @JsonProperty("max_res")
    public Integer max_res;

    @JsonProperty("max_height")
    public Integer max_height;

    @JsonProperty("max_width")
    public Integer max_width;

    @JsonProperty("min_height")
    public Integer min_height;

    @JsonProperty("min_width")
    public Integer min_width;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: max_content_length, max_res, max_height, max_width, min_height, min_width; the
     * constructor below reads this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeInt(this.max_content_length)
                .writeInt(this.max_res)
                .writeInt(this.max_height)
                .writeInt(this.max_width)
                .writeInt(this.min_height)
                .writeInt(this.min_width);
    }

    public ImagesConfig() {

    }

    private ImagesConfig(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        max_content_length = reader.readInt();
        max_res = reader.readInt();
        max_height = reader.readInt();
        max_width = reader.readInt();
        min_height = reader.readInt();
        min_width = reader.readInt();

    }

    public static Parcelable.Creator<ImagesConfig> CREATOR = new Parcelable.Creator<ImagesConfig>() {
        public ImagesConfig createFromParcel(Parcel source) {
            return new ImagesConfig(source);
        }

        public ImagesConfig[] newArray(int size) {
            return new ImagesConfig[size];
        }
    };
}
