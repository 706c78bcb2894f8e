/*
 * Contract for loading an ad from a native ad request, reporting through a listener, plus destroy.
 */
package com.oblera.scm.nextgenapp.nativeads.fetcher;

import com.oblera.scm.nextgenapp.nativeads.request.NativeAdRequest;

public interface AdFetcher<N extends NativeAdRequest, T extends AdFetcherListener> {

    void loadAd(N adRequest, T fetcherListener);

    void destroy();
}
