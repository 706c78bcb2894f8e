/*
 * Holds a single API error response, set once at construction and returned by getError.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;

public class AdListNetworkErrorMessage {
    private ApiErrorResponse mApiErrorResponse;

    public AdListNetworkErrorMessage(ApiErrorResponse error) {
        mApiErrorResponse = error;
    }

    public ApiErrorResponse getError() {
        return mApiErrorResponse;
    }
}
