/*
 * Describes a page entry with a label, icon, URL and id, mapped from JSON and passed as a
 * Parcelable. The constants give three known id values.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class StaticPage implements DataModel {

    /**
     * Fixed id strings kept out of JSON mapping.
     */
    @JsonIgnore
    public static final String ID_FAQ = "faq";

    @JsonIgnore
    public static final String ID_BUY_SAFELY = "buy_safely";

    @JsonIgnore
    public static final String ID_TOS = "terms";

    @JsonProperty("label")
    public String label;

    @JsonProperty("icon")
    public String icon;

    @JsonProperty("url")
    public String url;

    @JsonProperty("id")
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is label, icon, url, id, and the private parcel constructor reads the
        // fields back in exactly that order.
        new ParcelWriter(dest, flags)
                .writeString(label)
                .writeString(icon)
                .writeString(url)
                .writeString(id);
    }

    public StaticPage() {

    }

    /**
     * The fields are read in the order writeToParcel wrote them. Any change to one method must be
     * mirrored in the other.
     */
    private StaticPage(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        label = reader.readString();
        icon = reader.readString();
        url = reader.readString();
        id = reader.readString();
    }

    @SuppressWarnings("unused")
    public static Parcelable.Creator<StaticPage> CREATOR = new Parcelable.Creator<StaticPage>() {
        @Override
        public StaticPage createFromParcel(Parcel source) {
            return new StaticPage(source);
        }

        @Override
        public StaticPage[] newArray(int size) {
            return new StaticPage[size];
        }
    };
}
