package com.oblera.scm.android.lurker.model.identifier;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The app and device an event comes from.
 */
public class SystemIdentifier {

    @JsonProperty("app_version")
    private String mAppVersion;

    @JsonProperty("os_version")
    private String mOsVersion;

    @JsonProperty("device")
    private String mDevice;

    public SystemIdentifier(String appVersion, String osVersion, String device) {
        mAppVersion = appVersion;
        mOsVersion = osVersion;
        mDevice = device;
    }
}
