/*
 * Callback pair: a fetched ad arrives in a container, or an error of type T.
 */
package com.oblera.scm.nextgenapp.nativeads.fetcher;

import com.oblera.scm.nextgenapp.nativeads.NativeAdContainer;

public interface AdFetcherListener<T> {

    void onAdFetched(NativeAdContainer nativeFacebookAd);

    void onAdFetchError(T t);

}
