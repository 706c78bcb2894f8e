package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;

import com.oblera.scm.nextgenapp.utils.jobs.SubmitMediaJob;
import com.path.android.jobqueue.JobManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The background job queue, and the photo uploads still pending, by image URI, for a new ad and
 * for an edited one.
 */
public class JobQueueManager {

    private final JobManager mJobManager;
    private final Map<String, SubmitMediaJob> mPendingInsertionImages = new HashMap<>();
    private final Map<String, SubmitMediaJob> mPendingEditionImages = new HashMap<>();

    public JobQueueManager(Context context) {
        mJobManager = new JobManager(context);
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    public Map<String, SubmitMediaJob> getPendingImagesUri(boolean editing) {
        return editing ? mPendingEditionImages : mPendingInsertionImages;
    }
}
