/*
 * Describes a resource by path, optional URL and entity tag, and parcels those three strings in
 * that fixed order. The etag is exposed raw, or through getNormalizedEtag after a utility adjusts
 * it using the site's API version.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class Prefetch implements DataModel {

    @JsonProperty("path")
    public String path;

    @JsonProperty(required = false, value = "url")
    public String url;

    /**
     * Defaults to an empty string, so a JSON payload without etag leaves it non-null; the parcel
     * constructor still sets it to whatever readString returns.
     */
    @JsonProperty(required = false, value = "etag")
    public String etag = "";

    public Prefetch() {}

    @JsonIgnore
    public String getNormalizedEtag() {
        ConfigContainer.getConfig();
        // Passes the raw etag and the API version from SiteConfig to Utils.normalizeEtag and
        // returns that result unchanged.
        return Utils.normalizeEtag(etag, SiteConfig.getApiVersion());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.path)
                .writeString(this.url)
                .writeString(this.etag);
    }

    public static Parcelable.Creator<Prefetch> CREATOR = new Parcelable.Creator<Prefetch>() {
        @Override
        public Prefetch createFromParcel(Parcel source) {
            return new Prefetch(source);
        }

        @Override
        public Prefetch[] newArray(int size) {
            return new Prefetch[size];
        }
    };

    private Prefetch(Parcel in){
        ParcelReader reader = new ParcelReader(in);
        this.path = reader.readString();
        this.url = reader.readString();
        this.etag = reader.readString();
    }
}
