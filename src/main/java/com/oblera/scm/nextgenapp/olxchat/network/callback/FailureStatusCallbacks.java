package com.oblera.scm.nextgenapp.olxchat.network.callback;

import android.util.SparseArray;

import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * The failure callbacks set per HTTP status, shared by the customizable callbacks.
 */
class FailureStatusCallbacks {

    private final SparseArray<NetworkResponseFailureCustomCallback> mCallbacks = new SparseArray<>();

    void put(int status, NetworkResponseFailureCustomCallback callback) {
        mCallbacks.put(status, callback);
    }

    /**
     * Answers whether a callback for the error's status took it.
     */
    boolean dispatch(NetworkError error) {
        if (error == null || error.getResponse() == null) {
            return false;
        }
        int status = error.getResponse().getStatus();
        NetworkResponseFailureCustomCallback callback = mCallbacks.get(status);
        if (callback != null) {
            callback.onRequestFailureWithStatusCode(status, error);
        }
        return callback != null;
    }
}
