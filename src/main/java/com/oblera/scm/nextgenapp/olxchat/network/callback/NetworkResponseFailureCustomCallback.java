package com.oblera.scm.nextgenapp.olxchat.network.callback;

import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;

/**
 * Handles a failure with one HTTP status in place of the general failure callback.
 */
public interface NetworkResponseFailureCustomCallback {

    void onRequestFailureWithStatusCode(Integer status, NetworkError error);
}
