package com.oblera.scm.nextgenapp.olxchat.network.callback;

import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * The outcome of a request whose answer carries nothing the caller reads.
 */
public interface NetworkResponseCallback {

    void requestSuccess();

    void requestFailure(NetworkError error);
}
