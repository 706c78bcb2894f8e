package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.internal.MediaUploadState;

/**
 * How far the upload of one image (named by its file name, the image's URI) has come: its
 * progress, its end with the uploaded media, or its error.
 */
public class ImageUploadProgressMessage implements Message {

    private final String mFileName;
    private final MediaUploadState mMediaUploadState;
    private final ApiErrorResponse mError;

    public ImageUploadProgressMessage(String fileName, MediaUploadState mediaUploadState, ApiErrorResponse error) {
        mFileName = fileName;
        mMediaUploadState = mediaUploadState;
        mError = error;
    }

    public String getFileName() {
        return mFileName;
    }

    public MediaUploadState getMediaUploadState() {
        return mMediaUploadState;
    }

    public float getProgress() {
        return mMediaUploadState.getProgress();
    }

    public boolean isFinished() {
        return mMediaUploadState.getStatus() == MediaUploadState.IMAGE_STATUS_UPLOADED;
    }

    public boolean isError() {
        return mError != null;
    }

    public ApiErrorResponse getError() {
        return mError;
    }
}
