package com.oblera.scm.nextgenapp.olxchat.network.callback;

import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * The outcome of a request whose answer is read as T.
 */
public interface NetworkResponseParsedCallback<T> {

    void requestSuccess(T response);

    void requestFailure(NetworkError error);
}
