/*
 * Extends ErrorResponseApiModel with a requirement that the server sends back: a type string and a
 * map of extra string info. isRequirementTypePassword checks the type, and getRequirementField
 * reads one info entry by the key held in a RequirementField constant, falling back to a default.
 * The inherited error is parceled along with the two new fields.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.Map;

public class RequirementResponseApiModel extends ErrorResponseApiModel {

    @JsonProperty("requirement_type")
    public String requirement_type;
    @JsonProperty("requirement_info")
    protected Map<String, String> requirement_info;

    public RequirementResponseApiModel(){}

    public boolean isRequirementTypePassword(){
        // Calling equals on the enum's name means a null requirement_type gives false instead of
        // throwing. The match is case-sensitive against the constant name PASSWORD_REQUIRED.
        return RequirementCode.PASSWORD_REQUIRED.toString().equals(requirement_type);
    }

    /**
     * This method is necessary for Parcelable interface
     *
     * @return returns 0, necessary for Parcelable Interface
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method writes data to Parcel object
     *
     * @param out   Parcel output
     * @param flags Flags
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The inherited error is written here directly and last, after the info map and type. The
        // parcel constructor reads it last as an ErrorDescription.
        new ParcelWriter(out, flags)
                .writeStringMap(this.requirement_info)
                .writeString(this.requirement_type)
                .writeParcelable(this.error);
    }
    public static Parcelable.Creator<RequirementResponseApiModel> CREATOR = new Parcelable.Creator<RequirementResponseApiModel>() {
        /**
         * This method creates RequirementResponseApiModel object from Parcel object
         *
         * @return RequirementResponseApiModel
         */
        public RequirementResponseApiModel createFromParcel(Parcel in) {
            return new RequirementResponseApiModel(in);
        }

        /**
         * This method creates RequirementResponseApiModel array
         */
        public RequirementResponseApiModel[] newArray(int size) {
            return new RequirementResponseApiModel[size];
        }
    };
    private RequirementResponseApiModel(Parcel in) {
        ParcelReader parcelReader = new ParcelReader(in);
        this.requirement_info = parcelReader.readStringMap();
        this.requirement_type = parcelReader.readString();
        // This assigns the field inherited from ErrorResponseApiModel, so the parent's state is
        // rebuilt by this constructor as well.
        this.error = parcelReader.readParcelable(ErrorDescription.class);
    }

    public String getRequirementField(RequirementField requirementField, String defaultValue) {
        // With info {"email": "x"}, EMAIL returns "x". ACCESS_TOKEN with no such key returns
        // defaultValue, as does a null map or a key mapped to null.
        String result = defaultValue;
        if (requirement_info != null && requirement_info.get(requirementField.field) != null) {
            result = requirement_info.get(requirementField.field);
        }
        return result;
    }
    /**
     * Used only for its name, PASSWORD_REQUIRED, as the expected requirement_type string.
     */
    private enum RequirementCode {
        PASSWORD_REQUIRED
    }

    public enum RequirementField {
        EMAIL("email"),
        ACCESS_TOKEN("access_token");

        /**
         * The key looked up in requirement_info by getRequirementField.
         */
        public final String field;

        RequirementField(String field){
            this.field = field;
        }
    }
}
