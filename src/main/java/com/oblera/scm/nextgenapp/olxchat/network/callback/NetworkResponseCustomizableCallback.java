/*
 * Wraps a NetworkResponseCallback so that chosen HTTP statuses go to their own failure callback,
 * while success and every other failure reach the wrapped one.
 */
package com.oblera.scm.nextgenapp.olxchat.network.callback;

import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * Passes the outcome on to the wrapped callback, except failures with a status that has its own
 * callback.
 */
public class NetworkResponseCustomizableCallback implements NetworkResponseCallback {

    private final NetworkResponseCallback mCallback;
    private final FailureStatusCallbacks mFailureCallbacks = new FailureStatusCallbacks();

    public NetworkResponseCustomizableCallback(NetworkResponseCallback callback) {
        mCallback = callback;
    }

    /**
     * Setting a status again replaces its callback; from then on the wrapped callback never sees
     * failures with that status.
     */
    public void setCallbackForFailureStatusCode(int status, NetworkResponseFailureCustomCallback callback) {
        mFailureCallbacks.put(status, callback);
    }

    @Override
    public void requestSuccess() {
        mCallback.requestSuccess();
    }

    @Override
    public void requestFailure(NetworkError error) {
        if (!mFailureCallbacks.dispatch(error)) {
            mCallback.requestFailure(error);
        }
    }
}
