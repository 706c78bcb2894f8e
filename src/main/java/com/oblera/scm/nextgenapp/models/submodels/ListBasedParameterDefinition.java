/*
 * Abstract base for parameter definitions whose choices come from a list: an inline values_list, a
 * named values database, or a location key. isBasedOnDatabase and isBasedOnLocation tell which
 * source is configured, but isValid only passes when the inline list is present and not empty.
 * Subclasses inherit Parcel support: writeToParcel appends valueList, locationKey and
 * valuesDatabase after the parent's fields, and the protected Parcel constructor reads them in
 * that order.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public abstract class ListBasedParameterDefinition extends ParameterDefinition implements DataModel{

    @JsonProperty(value = "location_key", required = false)
    public String locationKey;

    @JsonProperty(value = "values_database", required = false)
    public ValuesDatabase valuesDatabase;

    @JsonProperty(required = false, value = "values_list")
    public ValueList valueList;

    /**
     * True only when a database is set and its code is not empty.
     */
    public Boolean isBasedOnDatabase(){
        return this.valuesDatabase != null && ! TextUtils.isEmpty(this.valuesDatabase.code);
    }

    public Boolean isBasedOnLocation(){
        return ! TextUtils.isEmpty(this.locationKey);
    }

    public ListBasedParameterDefinition() {
    }

    /**
     * Builds new ValueList and ValuesDatabase objects from the source's, when those are set.
     */
    public ListBasedParameterDefinition(ListBasedParameterDefinition data) {
        super(data);
        locationKey = data.locationKey;
        if (data.valueList != null) {
            this.valueList = new ValueList(data.valueList);
        }
        if (data.valuesDatabase != null) {
            this.valuesDatabase = new ValuesDatabase(data.valuesDatabase);
        }
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public boolean isValid() {
        return hasLabel() && hasKey() && hasPresentation() && valueList != null && !valueList.isEmpty();
    }

    /**
     * equals adds only valueList to the parent's comparison, and hashCode uses valueList alone;
     * locationKey and valuesDatabase take no part in either.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        return Utils.compare(valueList, ((ListBasedParameterDefinition) o).valueList);
    }

    @Override
    public int hashCode() {
        return valueList != null ? valueList.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        new ParcelWriter(dest, flags)
                .writeParcelable(this.valueList)
                .writeString(this.locationKey)
                .writeParcelable(this.valuesDatabase);
    }


    @Override
    public String toString() {
        return "ListBasedParameterDefinition{" +
                "locationKey='" + locationKey + '\'' +
                ", valuesDatabase=" + valuesDatabase +
                ", valueList=" + valueList +
                '}';
    }

    /**
     * Reads in the same order writeToParcel writes: parent fields, then valueList, locationKey,
     * valuesDatabase.
     */
    protected ListBasedParameterDefinition(Parcel in) {
        super(in);
        ParcelReader reader = new ParcelReader(in);
        valueList = reader.readParcelable(ValueList.class);
        locationKey = reader.readString();
        valuesDatabase = new ParcelReader(in).readParcelable(ValuesDatabase.class);
    }
}
