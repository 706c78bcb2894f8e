/*
 * Carries one cause of an error reported in JSON: a required code plus optional label, object,
 * field and suggestion texts, passed between components as a Parcel of five strings.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class ErrorCause implements DataModel {

	/**
	 * Marked required for JSON; the other four keys may be absent and then stay null.
	 */
	@JsonProperty(value = "code", required = true) public String code;
	@JsonProperty(value = "label", required = false) public String label;
	@JsonProperty(value = "object", required = false) public String object;
	@JsonProperty(value = "field", required = false) public String field;
	@JsonProperty(value = "suggestion", required = false) public String suggestion;

	/**
	 * Empty constructor so Jackson can create the object before filling the fields.
	 */
	public ErrorCause() {}

	//////////////////////////////////// Parcelable ////////////////////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order code, label, object, field, suggestion must match the reads in the Parcel
		// constructor, since Parcel values carry no names.
		new ParcelWriter(dest, flags)
				.writeString(code)
				.writeString(label)
				.writeString(object)
				.writeString(field)
				.writeString(suggestion);

	}

    private ErrorCause(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        code = reader.readString();
        label = reader.readString();
        object = reader.readString();
        field = reader.readString();
        suggestion = reader.readString();
	}


	public static Creator<ErrorCause> CREATOR = new Creator<ErrorCause>() {
		public ErrorCause createFromParcel(Parcel source) {
			return new ErrorCause(source);
		}


		public ErrorCause[] newArray(int size) {
			return new ErrorCause[size];
		}
	};
	////////////////////////////////////////////////////////////////////////////////////////
}
