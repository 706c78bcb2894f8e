package com.oblera.scm.nextgenapp.backend.network;

import com.android.volley.Response;

/**
 * Implements all response and progress callbacks with empty bodies,
 * so subclasses only override the ones they need.
 *
 * @param <T> Specify JSON model for the successful response
 */
public abstract class OnNetworkResponseListener<T> implements Response.Listener<T>, ProgressInputStream.ProgressListener {

    /**
     * Called when a response is received.
     *
     * @param response The JSON model
     */
    @Override
    public void onResponse(T response) {
    }

    /**
     * Called when a request error happened
     *
     * @param error the error returned by the API
     */
    public void onErrorResponse(ApiErrorResponse error) {
    }

    /**
     * Left empty so listeners that show no progress need not implement it.
     */
    @Override
    public void onProgress(float progress) {
    }
}
