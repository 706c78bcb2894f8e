/*
 * Holds a price with an optional currency and label, and optionally a previous price of the same
 * type, so prices can nest. The whole chain is parceled recursively through writeParcelable and
 * readParcelable.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * Null fields such as a missing currency or oldPrice are left out when serialized; priceValue is a
 * primitive int and is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PriceParameter implements DataModel {

    @JsonProperty(required = false, value = "currency")
    public String currency;

    @JsonProperty(required = false, value = "label")
    public String priceLabel;

    /**
     * Required in the JSON; as an int it holds whole amounts only.
     */
    @JsonProperty(required = true, value = "price_value")
    public int priceValue;

    @JsonProperty(required = false, value = "old_price")
    public PriceParameter oldPrice;

    public PriceParameter() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.currency)
                .writeString(this.priceLabel)
                .writeInt(this.priceValue)
                .writeParcelable(oldPrice);
    }

    public static Parcelable.Creator<PriceParameter> CREATOR = new Parcelable.Creator<PriceParameter>() {
        @Override
        public PriceParameter createFromParcel(Parcel source) {
            return new PriceParameter(source);
        }

        @Override
        public PriceParameter[] newArray(int size) {
            return new PriceParameter[size];
        }
    };

    /**
     * Reads currency, label and value, then the nested old price, in the same order the write side
     * uses.
     */
    private PriceParameter(Parcel in){
        ParcelReader reader = new ParcelReader(in);
        this.currency = reader.readString();
        this.priceLabel = reader.readString();
        this.priceValue = reader.readInt();
        this.oldPrice = reader.readParcelable(PriceParameter.class);
    }
}
