/*
 * Models the body of an ad submission and converts it into an Ad. The region is kept out of JSON
 * as a field; its locations array is exposed under the locations key by the getChildren getter,
 * and rebuilt into a region by the JsonCreator constructor. toAd copies fields across, looks up
 * the category by code in the category tree, wraps the single price in a list and turns the type
 * into an AdParameter. Parcelling writes all eight fields in a fixed order that the private parcel
 * constructor reads back identically.
 */
package com.oblera.scm.nextgenapp.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.AdDetailParameter;
import com.oblera.scm.nextgenapp.models.submodels.AdParameter;
import com.oblera.scm.nextgenapp.models.submodels.Category;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.oblera.scm.nextgenapp.models.submodels.PriceParameter;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NON_EMPTY leaves out null values and empty strings, lists and maps, so unset parts of a partial
 * ad are not sent.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AdRequest implements DataModel {

    @JsonProperty(required = false, value = "ad_details")
    public Map<String, AdDetailParameter> adDetails;
    @JsonProperty(required = false, value = "body")
    public String body;
    @JsonProperty(required = false, value = "category")
    public GenericValue category;
    @JsonProperty(required = false, value = "images")
    public List<MediaData> images;
    /**
     * Hidden from JSON; only its locations appear, through getChildren on output and the
     * JsonCreator constructor on input.
     */
    @JsonIgnore
    public RegionPathApiModel region;
    @JsonProperty(required = false, value = "price")
    public PriceParameter price;
    @JsonProperty(required = false, value = "subject")
    public String subject;
    @JsonProperty(required = false, value = "type")
    public GenericValue type;

    @JsonProperty("locations")
    public RegionNode[] getChildren() {
        return region != null ? region.getLocations() : null;
    }

    public AdRequest() {
    }

    /**
     * Jackson builds instances through this constructor, passing the locations array, and then
     * fills the remaining properties on the public fields. A null or absent array leaves region
     * null.
     */
    @JsonCreator
    public AdRequest(@JsonProperty("locations") RegionNode[] mChildren) {
        if(mChildren != null){
            this.region = new RegionPathApiModel(mChildren);
        }
    }

    @JsonIgnore
    public Ad toAd(String privateId) {
        Ad ad;
        RegionNode[] regions = getChildren();
        if (regions != null) {
            ad = new Ad(regions);
        } else {
            ad = new Ad();
        }

        ad.subject = subject;
        ad.body = body;
        ad.adDetails = adDetails;
        if (category != null) {
            // Finds the category by its code in the category tree named insert_category_data. If
            // no node matches, ad.category is not assigned here.
            DbCategoryNode dbCategoryNode = M.getDaoManager().getCategoryTree("insert_category_data").getByCode(category.code);
            if (dbCategoryNode != null) {
                ad.category = new Category(dbCategoryNode);
            }
        }
        ad.privateId = privateId;
        ad.mediaList = images;
        // A null price leaves ad.prices unassigned rather than set to an empty list. Otherwise the
        // list holds exactly one price.
        if (price != null) {
            ArrayList<PriceParameter> prices = new ArrayList<>();
            prices.add(price);
            ad.prices = prices;
        }
        // The type's code and label become the AdParameter's code and label.
        if (type != null) {
            AdParameter typeParameter = new AdParameter();
            typeParameter.parameterCode = type.code;
            typeParameter.parameterLabel = type.label;
            ad.type = typeParameter;
        }
        return ad;
    }

    //Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is details map, body, category, images, region, price, subject, type. The
        // parcel constructor must read in exactly this order.
        new ParcelWriter(dest, flags)
                .writeParcelableMap(adDetails)
                .writeString(body)
                .writeParcelable(category)
                .writeParcelableList(images)
                .writeParcelable(region)
                .writeParcelable(price)
                .writeString(subject)
                .writeParcelable(type);
    }

    private AdRequest(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.adDetails = reader.readParcelableMap(AdDetailParameter.class);
        this.body = reader.readString();
        this.category = reader.readParcelable(GenericValue.class);
        // Images are read through the MediaData creator, while the other parcelables are read by
        // class.
        this.images = reader.readParcelableList(MediaData.CREATOR);
        // The region is carried through the parcel as a whole, even though JSON only carries its
        // locations.
        this.region = reader.readParcelable(RegionPathApiModel.class);
        this.price = reader.readParcelable(PriceParameter.class);
        this.subject = reader.readString();
        this.type = reader.readParcelable(GenericValue.class);
    }

    public static Parcelable.Creator<AdRequest> CREATOR = new Parcelable.Creator<AdRequest>() {
        public AdRequest createFromParcel(Parcel source) {
            return new AdRequest(source);
        }

        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };

}
