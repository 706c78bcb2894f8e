/*
 * A free-text parameter definition that accepts any value, has no default, and adds an optional
 * format string to the superclass state. When parceling, superclass fields come first and format
 * follows, and construction from a parcel reads them in that same sequence.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class TextParameterDefinition extends ParameterDefinition {
	@JsonProperty(required = false, value = "format")
	public String format = null;

	public TextParameterDefinition() {
		super();
	}

	public TextParameterDefinition(Parcel in) {
		super(in);
		// Superclass fields have already been consumed by super(in), so the next string in the
		// parcel is format.
		ParcelReader reader = new ParcelReader(in);
		format = reader.readString();
	}

	public TextParameterDefinition(TextParameterDefinition parameterDefinition) {
		super(parameterDefinition);
		format = parameterDefinition.format;
	}

	@Override
	public ParameterValue getInitialValue() {
		// Free text has no default value.
		return null;
	}

	@Override
	public boolean isValidValue(ParameterValue value) {
		// Any value passes, including null.
		return true;
	}

	/**
	 * Text parameters use the free text search filter type.
	 */
	@Override
	public int getSearchFilterType() {
		return 4;
	}

	@Override
	public boolean isValid() {
		// Only the label, key and presentation are checked.
		return hasLabel() && hasKey() && hasPresentation();
	}

	@Override
	public ParameterDefinition copy() {
		return new TextParameterDefinition(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the superclass fields, in the position the parcel constructor reads it.
		ParcelWriter writer = new ParcelWriter(dest, flags);
		writer.writeString(format);
	}

	public static Parcelable.Creator<TextParameterDefinition> CREATOR = new Parcelable.Creator<TextParameterDefinition>() {
		@Override
		public TextParameterDefinition createFromParcel(Parcel source) {
			return new TextParameterDefinition(source);
		}

		@Override
		public TextParameterDefinition[] newArray(int size) {
			return new TextParameterDefinition[size];
		}
	};
}
