/*
 * Holds one ad listing as parsed from the server's JSON and passed between Android components as a
 * Parcelable. As in Account, the "locations" array reaches a private RegionPathApiModel only
 * through the JSON creator, and getLocations writes it back out. writeToParcel fixes the parcel
 * layout, and the private Parcel constructor must match it field for field, including isNew, which
 * JSON never sets. Several helpers take ids out of the slash-separated privateId string.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.deserializers.BooleanDeserializer;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;
import java.util.Map;

public class Ad implements DataModel {

    public static Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    @JsonProperty("shared")
    public List<String> shared;

    /**
     * Each value may hold one AdParameter or several, and each key is a field name of the
     * "ad_details" JSON object.
     */
    @JsonProperty("ad_details")
    public Map<String, AdDetailParameter> adDetails;

    @JsonProperty("images")
    public List<MediaData> mediaList;

    @JsonProperty("prices")
    public List<PriceParameter> prices;

    /**
     * Jackson ignores this flag, so it is only set by code, but it is still kept through
     * parceling.
     */
    @JsonIgnore
    public boolean isNew;

    /**
     * This flag and the three after it start false when the JSON omits them; BooleanDeserializer
     * converts the values that are present.
     */
    @JsonProperty("company_ad")
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean companyAd = false;

    @JsonProperty("highlight_price")
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean highlightPrice = false;

    @JsonProperty("phone_hidden")
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean phoneHidden = false;

    @JsonProperty("upsale_badge")
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean upsaleBadge = false;

    @JsonProperty(value = "list_id", required = true)
    public String publicId;

    @JsonProperty(value = "share_link", required = false)
    public String shareUrl;

    @JsonProperty(value = "ad_id", required = false)
    public String privateId;

    @JsonProperty(value = "body", required = false)
    public String body;

    @JsonProperty(value = "subject", required = true)
    public String subject;

    @JsonProperty(value = "user", required = true)
    public AdUserInfo sellerInfo;

    @JsonProperty(value = "type", required = true)
    public AdParameter type;

    @JsonProperty(value = "thumbnail", required = false)
    public MediaData thumbInfo;

    @JsonIgnore
    private RegionPathApiModel region;

    @JsonProperty(value = "category", required = true)
    public Category category;

    @JsonProperty(value = "link", required = false)
    public AdLink link;

    @JsonProperty(value = "list_price", required = false)
    public PriceParameter listPrice;

    @JsonProperty(value = "list_time", required = true)
    public ListTime listTime;

    /**
     * A primitive, so a missing key leaves it false and it can never be null.
     */
    @JsonProperty(value = "show_chat")
    public boolean showChat;

    @JsonProperty(value = "distance", required = false)
    public Distance distance;

    /**
     * Unlike Account, any non-null array builds a region here, even an empty one.
     */
    @JsonCreator
    public Ad(@JsonProperty(value = "locations", required = false) RegionNode[] locations) {
        if (null != locations) {
            region = new RegionPathApiModel(locations);
        }
    }

    public Ad() {
    }

    @JsonIgnore
    public RegionPathApiModel getRegion() {
        return region;
    }

    /**
     * Serialized as "locations", the same key the creator reads, and null when there is no region.
     */
    @JsonProperty(value = "locations", required = false)
    public RegionNode[] getLocations() {
        return (region != null) ? region.getLocations() : null;
    }

    /**
     * The clean id comes from publicId, the "list_id" value, through Utils.getAdCleanId.
     */
    public String getCleanId() {
        return Utils.getAdCleanId(publicId);
    }

    /**
     * Returns the last "/"-separated part of privateId, or null when privateId is unset; for
     * example "a/b/c/d" gives "d".
     */
    public String getCleanPrivateId() {
        if (privateId != null) {
            String[] split = privateId.split("/");
            return split[split.length - 1];
        }
        return null;
    }

    /**
     * Takes the part that is third from the end, so "a/b/c/d" gives "b". privateId needs at least
     * three parts after split drops trailing empty ones.
     */
    public String getSellerAccountId() {
        if (privateId != null) {
            String[] split = privateId.split("/");
            return split[split.length - 3];
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. Booleans and strings sit between the nested
        // parcelables, and isNew is written even though JSON never carries it.
        new ParcelWriter(dest, flags)
                .writeStringList(shared)
                .writeParcelableMap(adDetails)
                .writeParcelableList(mediaList)
                .writeParcelableList(prices)
                .writeBoolean(isNew)
                .writeBoolean(companyAd)
                .writeBoolean(highlightPrice)
                .writeBoolean(phoneHidden)
                .writeBoolean(upsaleBadge)
                .writeString(publicId)
                .writeString(shareUrl)
                .writeString(privateId)
                .writeString(body)
                .writeString(subject)
                .writeParcelable(sellerInfo)
                .writeParcelable(type)
                .writeParcelable(thumbInfo)
                .writeParcelable(region)
                .writeParcelable(category)
                .writeParcelable(link)
                .writeParcelable(listPrice)
                .writeParcelable(listTime)
                .writeBoolean(showChat)
                .writeParcelable(distance);
    }

    /**
     * Reads back in the writer's order. Lists are rebuilt with each element type's CREATOR and
     * single objects with their class.
     */
    private Ad(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        shared = reader.readStringList();
        adDetails = reader.readParcelableMap(AdDetailParameter.class);
        mediaList = reader.readParcelableList(MediaData.CREATOR);
        prices = reader.readParcelableList(PriceParameter.CREATOR);
        isNew = reader.readBoolean();
        companyAd = reader.readBoolean();
        highlightPrice = reader.readBoolean();
        phoneHidden = reader.readBoolean();
        upsaleBadge = reader.readBoolean();
        publicId = reader.readString();
        shareUrl = reader.readString();
        privateId = reader.readString();
        body = reader.readString();
        subject = reader.readString();
        sellerInfo = reader.<AdUserInfo>readParcelable(AdUserInfo.class);
        type = reader.<AdParameter>readParcelable(AdParameter.class);
        thumbInfo = reader.<MediaData>readParcelable(MediaData.class);
        region = reader.<RegionPathApiModel>readParcelable(RegionPathApiModel.class);
        category = reader.<Category>readParcelable(Category.class);
        link = reader.<AdLink>readParcelable(AdLink.class);
        listPrice = reader.<PriceParameter>readParcelable(PriceParameter.class);
        listTime = reader.<ListTime>readParcelable(ListTime.class);
        showChat = reader.readBoolean();
        distance = reader.<Distance>readParcelable(Distance.class);
    }
}
