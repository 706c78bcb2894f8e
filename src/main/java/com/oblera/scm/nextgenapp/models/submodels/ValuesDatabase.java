/*
 * Pairs a code with a list of string keys, mapped from JSON and carried as a Parcelable. The copy
 * constructor gives the new object its own list.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

public class ValuesDatabase implements DataModel {

    @JsonProperty("code")
    public String code;

    @JsonProperty("keys")
    public List<String> keys;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code is written first, then the key list. The parcel constructor reads them in the
        // same order.
        new ParcelWriter(dest, flags)
                .writeString(code)
                .writeStringList(keys);
    }

    public ValuesDatabase() {

    }

    private ValuesDatabase(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        code = reader.readString();
        keys = reader.readStringList();
    }

    public ValuesDatabase(ValuesDatabase valuesDatabase) {
        this.code = valuesDatabase.code;
        // A null key list stays null in the copy. Otherwise the keys go into a new ArrayList, so
        // later changes to one list do not affect the other.
        if (valuesDatabase.keys != null) {
            this.keys = new ArrayList<>(valuesDatabase.keys);
        }
    }

    @SuppressWarnings("unused")
    public static Parcelable.Creator<ValuesDatabase> CREATOR = new Parcelable.Creator<ValuesDatabase>() {
        @Override
        public ValuesDatabase createFromParcel(Parcel source) {
            return new ValuesDatabase(source);
        }

        @Override
        public ValuesDatabase[] newArray(int size) {
            return new ValuesDatabase[size];
        }
    };
}
