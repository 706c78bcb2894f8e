/*
 * Stand-in for Google Ad Manager's ad request (the ad SDK is served by no package registry): the
 * custom targeting and content URL an app sends with a load; a key set again replaces its values.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublisherAdRequest {

    private final Map<String, List<String>> mCustomTargeting;
    private final String mContentUrl;

    private PublisherAdRequest(Builder builder) {
        mCustomTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mCustomTargeting));
        mContentUrl = builder.mContentUrl;
    }

    public Map<String, List<String>> getCustomTargeting() {
        return mCustomTargeting;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public static class Builder {

        private final Map<String, List<String>> mCustomTargeting = new LinkedHashMap<>();
        private String mContentUrl;

        public Builder addCustomTargeting(String key, String value) {
            mCustomTargeting.put(key, Collections.singletonList(value));
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            mCustomTargeting.put(key, values);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
