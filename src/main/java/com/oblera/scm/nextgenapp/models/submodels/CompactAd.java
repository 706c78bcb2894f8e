/*
 * Holds a short summary of an ad (images, id, status, subject, list price and insert time) read
 * from JSON and used to render list rows. Helpers reduce the raw id to its last path segment,
 * format the insert time, and pick a first-image URL sized to the list row height. The object is
 * passed as a Parcel whose field order is fixed by the write and read methods.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.content.Context;
import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.DateFormatUtil;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

public class CompactAd implements DataModel {

	@JsonProperty(required = false, value = "images")
	public List<MediaData> mediaList;
	@JsonProperty(required = false, value = "ad_id") public String privateId;
	@JsonProperty(required = false, value = "status") public String status;
	@JsonProperty(required = true, value = "subject") public String subject;
	@JsonProperty(required = false, value = "list_price") public PriceParameter listPrice;
	@JsonProperty(required = false, value = "insert_date") public long insertTime;

	public CompactAd() {}

	public String getCleanPrivateId() {
		String cleanId = null;
		if (privateId != null) {
			// Keeps the part after the last slash, for example "ads/42/987" gives "987"; an id
			// without a slash comes back whole, and a null id returns null.
			String[] tokens = privateId.split("/");
			cleanId = tokens[tokens.length - 1];
		}
		return cleanId;
	}

	public String getInsertDateFormatted() {
		// Formats insertTime through DateFormatUtil with a two-digit year and a 24-hour time.
		return DateFormatUtil.getFormattedDate(insertTime, "dd/MM/yy - HH:mm");
	}

	public String getImageUrl(Context context) {
		String url = null;
		// Uses only the first image, sized from the list item height dimension; with no images the
		// result is null.
		if (mediaList != null && !mediaList.isEmpty()) {
			float height = context.getResources().getDimension(R.dimen.ads_list_item_height);
			url = mediaList.get(0).getResourceURL(Utils.calculatePreferredImageSize(height, true));
		}
		return url;
	}

	//////////////////////////////////// Parcelable ////////////////////////////////////
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// insertTime is written last, straight to the Parcel. Read order in the
		// Parcel constructor must stay the same as this.
		new ParcelWriter(dest, flags)
				.writeParcelableList(mediaList)
				.writeString(privateId)
                .writeString(status)
                .writeString(subject)
                .writeParcelable(listPrice);
		dest.writeLong(insertTime);
	}

	private CompactAd(Parcel in) {
		ParcelReader reader = new ParcelReader(in);
		this.mediaList = reader.readParcelableList(MediaData.CREATOR);
		this.privateId = reader.readString();
        this.status = reader.readString();
        this.subject = reader.readString();
        this.listPrice = reader.readParcelable(PriceParameter.class);
		// Read straight from the Parcel after the reader's fields, matching the last write in
		// writeToParcel.
		this.insertTime = in.readLong();
	}

	public static Creator<CompactAd> CREATOR = new Creator<CompactAd>() {
		public CompactAd createFromParcel(Parcel source) {
			return new CompactAd(source);
		}


		public CompactAd[] newArray(int size) {
			return new CompactAd[size];
		}
	};
	////////////////////////////////////////////////////////////////////////////////////////
}
