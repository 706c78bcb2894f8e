/*
 * Holds a latitude, a longitude and an integer radius read from the JSON keys "lat", "long" and
 * "radius", with value equality and a copy constructor. It is passed as a Parcel that stores
 * longitude before latitude, an order the write and read methods must share.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.deserializers.DoubleDeserializer;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class Coordinate implements DataModel {

	/**
	 * Both coordinates go through DoubleDeserializer instead of the default number handling.
	 */
	@JsonProperty(value = "lat", required = true) @JsonDeserialize(using = DoubleDeserializer.class)
    public double latitude;
	@JsonProperty(value = "long", required = true) @JsonDeserialize(using = DoubleDeserializer.class)
    public double longitude;
	@JsonProperty(value = "radius", required = true) public int radius;

	public Coordinate() {}

	public Coordinate(Coordinate coordinate) {
		latitude = coordinate.latitude;
		longitude = coordinate.longitude;
		radius = coordinate.radius;
	}

	public Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		// A point built from two values alone gets radius 0.
		this.radius = 0;
	}

	//////////////////////////////////// Parcelable ////////////////////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Longitude goes first; the Parcel constructor reads longitude, latitude and radius in the
		// same order.
		new ParcelWriter(dest, flags)
				.writeDouble(this.longitude)
				.writeDouble(this.latitude)
				.writeInt(this.radius);
	}


	private Coordinate(Parcel in) {
		ParcelReader reader = new ParcelReader(in);
		this.longitude = reader.readDouble();
		this.latitude = reader.readDouble();
		this.radius = reader.readInt();
	}


	public static Creator<Coordinate> CREATOR = new Creator<Coordinate>() {
		public Coordinate createFromParcel(Parcel source) {
			return new Coordinate(source);
		}


		public Coordinate[] newArray(int size) {
			return new Coordinate[size];
		}
	};
	////////////////////////////////////////////////////////////////////////////////////////



	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Coordinate that = (Coordinate) o;

		// Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
		// doubleToLongBits in hashCode, so equal objects hash alike.
		if (Double.compare(that.latitude, latitude) != 0) return false;
		if (Double.compare(that.longitude, longitude) != 0) return false;
		if (radius != that.radius) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Folds each double's 64 bits into 32 by XOR of the high and low halves, then combines
		// longitude, latitude and radius with the multiplier 31.
		temp = Double.doubleToLongBits(longitude);
		result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + radius;
		return result;
	}
}
