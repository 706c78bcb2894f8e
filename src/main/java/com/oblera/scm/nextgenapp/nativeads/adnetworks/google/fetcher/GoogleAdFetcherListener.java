/*
 * Adds an ad-opened callback to the generic fetcher listener, whose error type is the SDK's
 * integer error code.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.fetcher;

import com.oblera.scm.nextgenapp.nativeads.NativeAdContainer;
import com.oblera.scm.nextgenapp.nativeads.fetcher.AdFetcherListener;

public interface GoogleAdFetcherListener extends AdFetcherListener<Integer> {
    void onAdOpened(NativeAdContainer nativeAdContainer);
}
