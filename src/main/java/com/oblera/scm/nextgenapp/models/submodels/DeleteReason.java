/*
 * Models a delete reason with a code, a label and a flag for whether a message is allowed. Each
 * reason may nest its own list of sub-reasons, forming a tree read from the JSON key
 * "delete_reasons". Equality compares every field, including the nested list, and the whole tree
 * is passed as a Parcel recursively.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.deserializers.BooleanDeserializer;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

public class DeleteReason implements DataModel {
    /**
     * BooleanDeserializer turns the JSON value into the boolean; an absent key leaves the default
     * false.
     */
    @JsonProperty(value = "allow_message", required = false) @JsonDeserialize(using = BooleanDeserializer.class)
    public boolean allowMessage;
    @JsonProperty(value = "code", required = false) public String code;
    @JsonProperty(value = "delete_reasons", required = false)
    public List<DeleteReason> deleteReasons;
    @JsonProperty(value = "label", required = true) public String label;

    public DeleteReason() {}

    public boolean hasSubReasons() {
        // False for both a null list and an empty list.
        return deleteReasons != null && !deleteReasons.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeleteReason)) return false;

        DeleteReason that = (DeleteReason) o;

        if (allowMessage != that.allowMessage) return false;
        // Null-safe comparisons: two null fields count as equal, while a null against a non-null
        // value does not.
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (deleteReasons != null ? !deleteReasons.equals(that.deleteReasons) : that.deleteReasons != null)
            return false;
        return !(label != null ? !label.equals(that.label) : that.label != null);

    }

    @Override
    public int hashCode() {
        // Leaves out deleteReasons, a subset of the fields equals uses, so equal reasons still get
        // equal hash codes without hashing the nested list.
        int result = (allowMessage ? 1 : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    //----------------------------------
    // Parcelable
    //-----------------------------------

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sub-reasons are written recursively between code and label; the Parcel constructor reads
        // in this same order.
        new ParcelWriter(dest, flags)
                .writeBoolean(allowMessage)
                .writeString(code)
                .writeParcelableList(deleteReasons)
                .writeString(label);

    }

    private DeleteReason(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        allowMessage = reader.readBoolean();
        code = reader.readString();
        deleteReasons = reader.readParcelableList(DeleteReason.CREATOR);
        label = reader.readString();
    }

    public static Creator<DeleteReason> CREATOR = new Creator<DeleteReason>() {
        public DeleteReason createFromParcel(Parcel source) {
            return new DeleteReason(source);
        }


        public DeleteReason[] newArray(int size) {
            return new DeleteReason[size];
        }
    };
}
