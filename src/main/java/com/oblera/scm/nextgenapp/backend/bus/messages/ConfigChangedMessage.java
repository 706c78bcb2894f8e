package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.models.ConfigApiModel;

/**
 * The config arrived, or its loading failed; finished tells that the metadata it names have been
 * loaded too (or that loading stopped).
 */
public class ConfigChangedMessage implements Message {

    private final ConfigApiModel mConfig;
    private final boolean mFailed;
    private final boolean mFinishedLoadingProcess;

    public ConfigChangedMessage(ConfigApiModel config, boolean failed, boolean finishedLoadingProcess) {
        mConfig = config;
        mFailed = failed;
        mFinishedLoadingProcess = finishedLoadingProcess;
    }

    public ConfigApiModel getConfig() {
        return mConfig;
    }

    public boolean isFailed() {
        return mFailed;
    }

    public boolean hasFinishedLoadingProcess() {
        return mFinishedLoadingProcess;
    }
}
