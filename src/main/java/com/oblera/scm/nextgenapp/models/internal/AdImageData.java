package com.oblera.scm.nextgenapp.models.internal;

/**
 * One photo of the ad form's photo strip: its URI and its upload state.
 */
public class AdImageData {

    private final String mUri;
    private final MediaUploadState mState;

    public AdImageData(String uri, MediaUploadState state) {
        mUri = uri;
        mState = state;
    }

    public String getUri() {
        return mUri;
    }

    public MediaUploadState getState() {
        return mState;
    }
}
