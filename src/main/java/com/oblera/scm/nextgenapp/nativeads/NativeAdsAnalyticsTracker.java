/*
 * Builds each event with EventBuilder and posts it on the bus given at construction. Coverage,
 * impression and tap events carry the row position and an ad type read from the container. A
 * failed impression carries only its error code, and a viewable impression carries only the
 * position.
 */
package com.oblera.scm.nextgenapp.nativeads;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.tracking.EventType;

/**
 * Posts the native ad events (coverage, impressions, taps) on the bus.
 */
public class NativeAdsAnalyticsTracker {

    private final MessageBus mMessageBus;

    public NativeAdsAnalyticsTracker(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    public void onCoverageSuccessful(int position, NativeAdContainer container) {
        post(EventType.NATIVE_GOOGLE_ADS_COVERAGE_SUCCESSFUL, position, container);
    }

    public void onImpressionSuccessful(int position, NativeAdContainer container) {
        post(EventType.NATIVE_GOOGLE_ADS_IMPRESSION_SUCCESSFUL, position, container);
    }

    public void onNativeAdOpened(int position, NativeAdContainer container) {
        post(EventType.NATIVE_GOOGLE_ADS_TAP_NATIVE_AD, position, container);
    }

    /**
     * No position or ad type is sent here, only the error code.
     */
    public void onImpressionUnsuccessful(int errorCode) {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.NATIVE_GOOGLE_ADS_IMPRESSION_UNSUCCESSFUL)
                .setNativeAdErrorType(errorCode)
                .build());
    }

    public void onNativeAdImpressionViewable(int position) {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.NATIVE_GOOGLE_ADS_IMPRESSION_VIEWABLE)
                .setNativeAdPosition(position)
                .build());
    }

    /**
     * Shared by the three events that have both a position and a container.
     */
    private void post(EventType type, int position, NativeAdContainer container) {
        mMessageBus.post(new EventBuilder()
                .setEventType(type)
                .setNativeAdPosition(position)
                .setNativeAdType(adType(container))
                .build());
    }

    /**
     * A content ad wins when the container holds both kinds. A container with neither kind gives
     * null, which is passed to setNativeAdType unchanged.
     */
    private static String adType(NativeAdContainer container) {
        if (container.contains(NativeContentAd.class)) {
            return "content";
        }
        return container.contains(NativeAppInstallAd.class) ? "app_install" : null;
    }
}
