/*
 * Wraps a full ad with its statistics and a label map, parcels all three in that order, and
 * provides the ad through the AdContainer interface. extractParamValues turns the ad's price, type
 * and detail parameters into a map of parameter values keyed by parameter name. It uses single
 * values for one-value entries and multi values for lists.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.interfaces.AdContainer;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrivateAd implements DataModel, AdContainer {

    @JsonProperty("ad")
    public Ad ad;

    @JsonProperty("statistics")
    public AdStatistics statistics;

    @JsonProperty("labelmap")
    public Map<String, String> labelMap = new HashMap<>();

    public PrivateAd() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeParcelable(this.ad)
                .writeParcelable(this.statistics)
                .writeStringMap(this.labelMap);
    }

    public static Parcelable.Creator<PrivateAd> CREATOR = new Parcelable.Creator<PrivateAd>() {
        @Override
        public PrivateAd createFromParcel(Parcel source) {
            return new PrivateAd(source);
        }

        @Override
        public PrivateAd[] newArray(int size) {
            return new PrivateAd[size];
        }
    };

    /**
     * Reads the ad, the statistics and the label map in the same order writeToParcel writes them.
     */
    private PrivateAd(Parcel in){
        ParcelReader reader = new ParcelReader(in);

        this.ad = reader.readParcelable(Ad.class);
        this.statistics = reader.readParcelable(AdStatistics.class);
        this.labelMap = reader.readStringMap();
    }

    /**
     * Satisfies AdContainer by returning the wrapped ad, which may be null.
     */
    @Override
    @JsonIgnore
    public Ad getAd() {
        return ad;
    }

    @JsonIgnore
    public Map<String,ParameterValue> extractParamValues() {
        // Stays empty when ad is null, so callers still get a map back.
        HashMap<String, ParameterValue> myParameterValues = new HashMap<>();

        if (ad != null) {

            if (ad.listPrice != null) {
                // Stores the integer price as text under price, so 2500 becomes "2500".
                SingleParameterValue singleParameterValue = new SingleParameterValue(String.valueOf(ad.listPrice.priceValue));
                myParameterValues.put("price", singleParameterValue);

            }

            if (ad.type != null) {
                SingleParameterValue singleParameterValue = new SingleParameterValue(ad.type.parameterCode);
                myParameterValues.put("type", singleParameterValue);
            }

            if (ad.adDetails != null && ad.adDetails.values() != null) {
                // Detail entries are added after price and type, so a detail keyed price or type
                // overwrites those entries.
                for (String myKey : ad.adDetails.keySet()) {
                    AdDetailParameter parameter = ad.adDetails.get(myKey);
                    if (parameter.isMultiParameter()) {
                        MultiParameterValue multiParameterValue = new MultiParameterValue();
                        ArrayList<String> values = new ArrayList<>();
                        // Collects the parameterCode of each listed value, keeping their order.
                        for (AdParameter value : parameter.getMultiple()){
                            values.add(value.parameterCode);
                        }
                        multiParameterValue.setValue(values);
                        myParameterValues.put(myKey, multiParameterValue);
                    } else {
                        SingleParameterValue singleParameterValue = new SingleParameterValue();
                        // Uses the price text only when the code is null and a price exists;
                        // otherwise the code is stored even when it is null, so a null code with a
                        // null price stores a null value.
                        if (parameter.getSingle().parameterCode == null && parameter.getSingle().parameterPrice != null) {
                            singleParameterValue.setValue(parameter.getSingle().parameterPrice);
                        } else {
                            singleParameterValue.setValue(parameter.getSingle().parameterCode);
                        }
                        myParameterValues.put(myKey, singleParameterValue);
                    }
                }
            }
        }
        return myParameterValues;
    }

}
