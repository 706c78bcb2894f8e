/*
 * Tracks one image's upload: its position, a status code, a progress fraction, the attached media
 * data and a generated URI string. Nothing here ties status and progress together, so callers must
 * keep them consistent, e.g. IMAGE_STATUS_UPLOADED with IMAGE_PROGRESS_UPLOADED. All five fields
 * go to and come from a parcel in the same order.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;

public class MediaUploadState implements DataModel{

    /**
     * These are the status codes held in mStatus, but setStatus accepts any int.
     */
    public static final int IMAGE_STATUS_NEW = 0;
    public static final int IMAGE_STATUS_UPLOADING = 1;
    public static final int IMAGE_STATUS_UPLOADED = 2;
    public static final int IMAGE_STATUS_FAILED = 3;
    public static final int IMAGE_STATUS_RESIZED = 4;

    /**
     * Progress fractions run from 0.0 to 1.0. Pending and failed share 0.0, so only the status can
     * tell those two apart.
     */
    public static final float IMAGE_PROGRESS_PENDING = 0.0f;
    public static final float IMAGE_PROGRESS_FAILED = 0.0f;
    public static final float IMAGE_PROGRESS_RESIZED = 0.1f;
    public static final float IMAGE_PROGRESS_UPLOADED = 1.0f;

    /**
     * Starts at -1 with the no-argument constructor.
     */
    private int index;
    private int mStatus;
    private float mProgress;
    private MediaData mMediaData;
    private String mGeneratedUri;

    /**
     * Progress starts at 0.0 by Java default, and the media data and URI start at null.
     */
    public MediaUploadState() {
        this.index = -1;
        this.mStatus = IMAGE_STATUS_NEW;
    }

    public MediaUploadState(int index) {
        this.index = index;
        this.mStatus = IMAGE_STATUS_NEW;
    }

    public MediaData getMediaData() {
        return mMediaData;
    }

    public void setMediaData(MediaData media) {
        this.mMediaData = media;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads these five fields in exactly this order. Changing one side
        // alone corrupts every field after the change.
        dest.writeInt(this.index);
        dest.writeFloat(this.mProgress);
        dest.writeInt(this.mStatus);
        dest.writeParcelable(this.mMediaData, flags);
        dest.writeString(this.mGeneratedUri);
    }

    private MediaUploadState(Parcel in) {
        this.index = in.readInt();
        this.mProgress = in.readFloat();
        this.mStatus = in.readInt();
        // MediaData's class loader lets the nested parcelable's class be found when unparcelling.
        this.mMediaData = in.readParcelable(MediaData.class.getClassLoader());
        this.mGeneratedUri = in.readString();
    }

    public static Parcelable.Creator<MediaUploadState> CREATOR = new Parcelable.Creator<MediaUploadState>() {
        public MediaUploadState createFromParcel(Parcel source) {
            return new MediaUploadState(source);
        }

        public MediaUploadState[] newArray(int size) {
            return new MediaUploadState[size];
        }
    };

    public String getGeneratedUri() {
        return mGeneratedUri;
    }

    public void setGeneratedUri(String generatedUri) {
        this.mGeneratedUri = generatedUri;
    }

}
