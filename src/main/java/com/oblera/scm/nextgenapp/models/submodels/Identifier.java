/*
 * Represents a hierarchical identifier as two parallel lists, keys and values, where index i pairs
 * keys[i] with values[i] and later pairs are deeper levels. It is built from a query-like string,
 * copied, or read from a Parcel, and turned back into a query string with toString or into a
 * key:value form with toVariable. getParent, getKey and getCode treat the last pair as the current
 * level. Most methods assume both lists are non-null and of equal size, which isValid checks.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public class Identifier implements DataModel {

    public static final String PARAMETER_STATE = "state";
    public static final String PARAMETER_REGION = "region";
    public static final String PARAMETER_SEPARATOR = "&";
    public static final String PARAMETER_ASIGNMENT = "=";

    @JsonProperty("keys")
    public List<String> keys;

    @JsonProperty("values")
    public List<String> values;

    public Identifier() {
        this.keys = new ArrayList<>();
        this.values = new ArrayList<>();
    }

    public Identifier(Identifier id) {
        this.keys = new ArrayList<>();
        this.values = new ArrayList<>();
        if (id != null) {
            this.keys.addAll(id.keys);
            this.values.addAll(id.values);
        }
    }

    /**
     * Parses a string such as ?state=12&region=3: every ? is removed, the rest is split on & and
     * each part on =, giving keys [state, region] and values [12, 3]. Parts with no = are skipped,
     * and for a=b=c only a and b are kept. Null or empty input leaves both lists empty.
     */
    public Identifier(String filterValueAsString) {
        this.keys = new ArrayList<>();
        this.values = new ArrayList<>();
        if (filterValueAsString != null && !"".equals(filterValueAsString)) {
            String filterValueAsStringModified = filterValueAsString.replace("?", "");
            String[] parameters = filterValueAsStringModified.split(PARAMETER_SEPARATOR);
            for (String parameter : parameters) {
                String[] values = parameter.split(PARAMETER_ASIGNMENT);
                if (values.length < 2)
                    continue;
                String key = values[0];
                String value = values[1];
                this.keys.add(key);
                this.values.add(value);
            }
        }
    }

    /**
     * Drops the last pair, so state=12&region=3 gives state=12; with fewer than two pairs null is
     * returned. The parent's lists are subList views over this object's lists, so they share
     * storage.
     */
    @JsonIgnore
    public Identifier getParent() {
        if (this.keys.size() < 2)
            return null;
        Identifier parent = new Identifier();
        parent.keys = this.keys.subList(0, this.keys.size() - 1);
        parent.values = this.values.subList(0, this.values.size() - 1);
        return parent;
    }



    /**
     * Treats an invalid identifier as empty, as well as one with no pairs.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return !isValid() || this.keys.size() == 0;
    }



    @JsonIgnore
    public boolean isValid() {
        return keys != null && values != null && keys.size() == values.size();
    }

    /**
     * Builds a query string from the pairs in order, for example ?state=12&region=3, with keys and
     * values encoded by Uri.Builder; null lists give null.
     */
    @Override
    public String toString() {
        if (keys == null || values == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse("").buildUpon();
        for (int i = 0; i < keys.size(); ++i) {
            builder.appendQueryParameter(keys.get(i), values.get(i));
        }
        return builder.toString();
    }

    /**
     * Joins pairs as key:value with - between them, for example state:12-region:3, with no
     * trailing dash.
     */
    public String toVariable() {
        if (keys == null || values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            sb.append(keys.get(i) + ":" + values.get(i));
            if (i < keys.size() - 1){
                sb.append("-");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Identifier that = (Identifier) o;

        if (keys != null ? !keys.equals(that.keys) : that.keys != null) return false;
        return values != null ? values.equals(that.values) : that.values == null;

    }

    @Override
    public int hashCode() {
        int result = keys != null ? keys.hashCode() : 0;
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    /**
     * Value of the last pair, the deepest level; the list must not be empty.
     */
    @JsonIgnore
    public String getCode() {
        return values.get(values.size() - 1);
    }

    @JsonIgnore
    public String getKey() {
        return keys.get(keys.size() - 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeStringList(this.keys)
                .writeStringList(this.values);
    }

    protected Identifier(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        this.keys = reader.readStringList();
        this.values = reader.readStringList();
    }

    public static Parcelable.Creator<Identifier> CREATOR = new Parcelable.Creator<Identifier>() {
        public Identifier createFromParcel(Parcel source) {
            return new Identifier(source);
        }

        public Identifier[] newArray(int size) {
            return new Identifier[size];
        }
    };

    /**
     * Parses path as the string constructor does and returns the first value, or null when there
     * is none; getSecondLevel below does the same for the second value.
     */
    @JsonIgnore
    public static String getFirstLevel(String path) {
        Identifier id = new Identifier(path);
        return !id.values.isEmpty() ? id.values.get(0) : null;
    }

    @JsonIgnore
    public static String getSecondLevel(String path) {
        Identifier id = new Identifier(path);
        return 1 < id.values.size() ? id.values.get(1) : null;
    }
}
