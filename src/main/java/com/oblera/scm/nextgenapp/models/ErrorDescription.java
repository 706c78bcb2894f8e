/*
 * Describes an API error as an ErrorCode plus an optional list of causes, which setCauses also
 * indexes by field name for lookup through getErrorCause. setNetworkCode fills the code from an
 * HTTP status instead. The parcel carries the code and the cause list.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCode;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

public class ErrorDescription implements DataModel {

    @JsonProperty("code")
    public ErrorCode code;

    /**
     * Stores the list and, when it is non-null, builds causesMap keyed by each cause's field; two
     * causes with the same field keep the later one. A null list leaves causesMap untouched.
     */
    @JsonProperty(value = "causes", required = false)
    public void setCauses(List<ErrorCause> causes) {
        this.causes = causes;

        if (causes != null) {
            this.causesMap = new HashMap<>();
            for (ErrorCause cause : this.causes) {
                this.causesMap.put(cause.field, cause);
            }
        }
    }

    @JsonProperty(value = "causes", required = false)
    public List<ErrorCause> getCauses() {
        return causes;
    }

    /**
     * Hidden from Jackson here; JSON goes through setCauses and getCauses instead.
     */
    @JsonIgnore
    public List<ErrorCause> causes;

    @JsonIgnore
    public HashMap<String, ErrorCause> causesMap;

    /**
     * Returns null when no causes were set or none has that field.
     */
    @JsonIgnore
    public ErrorCause getErrorCause(String key){
        ErrorCause errorCause = null;
        if (causesMap != null) {
            errorCause = causesMap.get(key);
        }
        return errorCause;
    }

    public ErrorDescription() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        new ParcelWriter(parcel, i)
                .writeEnum(code)
                .writeParcelableList(causes);
    }

    /**
     * Only 404 maps to NOT_FOUND; any other status, e.g. 500 or 200, becomes UNKNOWN_ERROR.
     */
    public void setNetworkCode(int httpStatusCode) {
        switch (httpStatusCode){
            case HttpURLConnection.HTTP_NOT_FOUND:
                this.code = ErrorCode.NOT_FOUND;
                break;
            default:
                this.code = ErrorCode.UNKNOWN_ERROR;
                break;
        }
    }

    public boolean isEmailNotVerified() {
        return code.equals(ErrorCode.EMAIL_NOT_VERIFIED);
    }

    public static Parcelable.Creator<ErrorDescription> CREATOR = new Parcelable.Creator<ErrorDescription>() {
        @Override
        public ErrorDescription createFromParcel(Parcel parcel) {
            return new ErrorDescription(parcel);
        }

        @Override
        public ErrorDescription[] newArray(int i) {
            return new ErrorDescription[i];
        }
    };

    /**
     * Reads the code, then the causes, matching the write order in writeToParcel.
     */
    private ErrorDescription(Parcel parcel) {
        ParcelReader parcelReader = new ParcelReader(parcel);

        code = parcelReader.readEnum(ErrorCode.class);
        causes = parcelReader.readParcelableList(ErrorCause.CREATOR);
    }
}
