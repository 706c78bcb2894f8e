/*
 * Uploads one image for an ad as a queued job that needs the network. Once the job manager adds
 * the job, it registers itself in the pending-upload map for editing or new ads and records its
 * URI in the shared MediaUploadState. onRun marks the state as uploading and starts the upload,
 * then blocks on a latch until the response or error callback fills in the state and posts the
 * final bus message. Progress updates change that same state object before each post.
 */
package com.oblera.scm.nextgenapp.utils.jobs;

import android.content.Context;
import android.net.Uri;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.ImageUploadProgressMessage;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.models.internal.MediaUploadState;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.concurrent.CountDownLatch;

/**
 * Uploads one photo of an ad in the background; its progress, its end and its error are posted
 * on the bus as ImageUploadProgressMessage, under the image's URI.
 */
public class SubmitMediaJob extends Job {

    /**
     * These fields are transient, so Java serialization of the job skips them, and only mEditing
     * would be kept.
     */
    private final transient Context mContext;
    private final transient Uri mUri;
    private final transient MediaUploadState mMediaUploadState;
    private final boolean mEditing;

    public SubmitMediaJob(Context context, Uri uri, MediaUploadState mediaUploadState, boolean editing) {
        // The job has priority 1 and runs only while a network connection is available.
        super(new Params(1).requireNetwork());
        // The job keeps the application context rather than the caller's context, so it does not
        // hold on to the calling screen.
        mContext = context.getApplicationContext();
        mUri = uri;
        mMediaUploadState = mediaUploadState;
        mEditing = editing;
    }

    public MediaUploadState getMediaUploadState() {
        return mMediaUploadState;
    }

    @Override
    public void onAdded() {
        // The URI string is the key; an upload of the same URI replaces the earlier job in that
        // map.
        M.getJobManager().getPendingImagesUri(mEditing).put(mUri.toString(), this);
        mMediaUploadState.setGeneratedUri(mUri.toString());
    }

    @Override
    public void onRun() throws Throwable {
        final String fileName = mUri.toString();
        // The latch holds one count, and either callback releases it, so onRun returns only after
        // the upload has ended.
        final CountDownLatch done = new CountDownLatch(1);
        mMediaUploadState.setStatus(MediaUploadState.IMAGE_STATUS_UPLOADING);
        new AdApi(M.getTrafficManager()).uploadAdImage(fileName, mUri, new OnNetworkResponseListener<MediaData>() {
            @Override
            public void onProgress(float progress) {
                mMediaUploadState.setProgress(progress);
                M.getMessageBus().post(new ImageUploadProgressMessage(fileName, mMediaUploadState, null));
            }

            @Override
            public void onResponse(MediaData media) {
                mMediaUploadState.setMediaData(media);
                mMediaUploadState.setProgress(MediaUploadState.IMAGE_PROGRESS_UPLOADED);
                mMediaUploadState.setStatus(MediaUploadState.IMAGE_STATUS_UPLOADED);
                M.getMessageBus().post(new ImageUploadProgressMessage(fileName, mMediaUploadState, null));
                done.countDown();
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                mMediaUploadState.setProgress(MediaUploadState.IMAGE_PROGRESS_FAILED);
                mMediaUploadState.setStatus(MediaUploadState.IMAGE_STATUS_FAILED);
                M.getMessageBus().post(new ImageUploadProgressMessage(fileName, mMediaUploadState, error));
                done.countDown();
            }
        });
        done.await();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A throwable from onRun is not retried; the job is dropped after one attempt.
        return false;
    }
}
