package com.oblera.scm.nextgenapp.nativeads.request;

/**
 * A native ad request of one ad network, as the builder of that network's request.
 */
public interface NativeAdRequest<T> {

    T getBuilder();
}
