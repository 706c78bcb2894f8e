/*
 * Adapts the request listener to a NetworkResponseCallback for calls whose answer body is not
 * read.
 */
package com.oblera.scm.nextgenapp.olxchat.network.callback;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * Hands a request's outcome on to a NetworkResponseCallback.
 */
public class VolleyResponseCallbackAdapter extends OnNetworkResponseListener<Object> {

    private final NetworkResponseCallback mCallback;

    public VolleyResponseCallbackAdapter(NetworkResponseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The parsed answer is dropped; only the fact of success is passed on.
        mCallback.requestSuccess();
    }

    @Override
    public void onErrorResponse(ApiErrorResponse error) {
        // The error is wrapped so callers read status and body the same way as for parsed calls.
        mCallback.requestFailure(new NetworkError(error));
    }
}
