/*
 * Describes one media item from JSON by id, base URL and path, plus optional pixel dimensions, and
 * builds image URLs from those parts. The sized URL methods all end in one
 * base-plus-size-plus-path concatenation, and thumbnails use base-plus-thumbs-plus-path; each
 * returns null when a needed part is missing. The screen-aware variant measures the display and
 * lets a utility pick a size key, while the largest variant takes the last ImageSize constant.
 * Instances travel as Parcelables whose write and read orders must match.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.deserializers.IntDeserializer;
import com.oblera.scm.nextgenapp.utils.ImageSize;
import com.oblera.scm.nextgenapp.utils.UrlConstructor;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class MediaData implements DataModel {

    @JsonProperty(required = true, value = "media_id")
    public String mediaId;

    @JsonProperty(required = true, value = "base_url")
    public String mediaBaseUrl;

    @JsonProperty(required = true, value = "path")
    public String mediaPath;

    @JsonProperty(required = false, value = "width")
    @JsonDeserialize(using = IntDeserializer.class)
    public int mediaWidth;

    @JsonProperty(required = false, value = "height")
    @JsonDeserialize(using = IntDeserializer.class)
    public int mediaHeight;

    public MediaData() {

    }

    /**
     * Copies each field from the source one by one; the strings are shared, which is harmless
     * because String is immutable.
     */
    public MediaData(MediaData mediaData) {
        this.mediaBaseUrl = mediaData.mediaBaseUrl;
        this.mediaHeight = mediaData.mediaHeight;
        this.mediaId = mediaData.mediaId;
        this.mediaPath = mediaData.mediaPath;
        this.mediaWidth = mediaData.mediaWidth;
    }

    @JsonIgnore
    public String getResourceURL(Context context) {
        // Converts the display width to density-independent units before choosing a size; for
        // example, 1080 px at density 3.0 gives 360.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return getResourceURL(Utils.calculatePreferredImageSize(metrics.widthPixels / metrics.density, true));
    }

    @JsonIgnore
    public String getLargestResourceURL() {
        // Relies on ImageSize declaring its largest size last, so reordering the enum changes
        // which URL this returns.
        ImageSize biggestSize = ImageSize.values()[ImageSize.values().length - 1];
        return getResourceURL(biggestSize.getKey());
    }


    @JsonIgnore
    public String getResourceURL(String size) {
        String url = null;

        // Returns null unless size, base URL and path are all set; otherwise it joins base, then
        // size, then path, in that order.
        if (size != null && this.mediaBaseUrl != null && this.mediaPath != null) {
            url = UrlConstructor.concatenate(UrlConstructor.concatenate(this.mediaBaseUrl, size), this.mediaPath);
        }
        return url;
    }

    @JsonIgnore
    public String getThumbURL() {
        String url = null;
        if (this.mediaId != null && (this.mediaBaseUrl != null && this.mediaPath != null)) {
            // Base URLs containing staticflickr are used as given, while others get a thumbs
            // segment; a thumbnail also needs mediaId to be set, even though the id is not part of
            // the URL.
            String baseurl = this.mediaBaseUrl.contains("staticflickr") ? this.mediaBaseUrl : UrlConstructor.concatenate(this.mediaBaseUrl, "thumbs");
            url = UrlConstructor.concatenate(baseurl, this.mediaPath);
        }
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.mediaId)
                .writeString(this.mediaBaseUrl)
                .writeString(this.mediaPath)
                .writeInt(this.mediaWidth)
                .writeInt(this.mediaHeight);
    }

    public static Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    private MediaData(Parcel parcel) {
        ParcelReader reader = new ParcelReader(parcel);


        this.mediaId = reader.readString();
        this.mediaBaseUrl = reader.readString();
        this.mediaPath = reader.readString();
        this.mediaWidth = reader.readInt();
        this.mediaHeight = reader.readInt();
    }
}
