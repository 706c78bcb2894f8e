package com.oblera.scm.nextgenapp.olxchat.network;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

import java.io.IOException;

/**
 * A failed request: the answer, when one came, and its body read as JSON.
 */
public class NetworkError {

    private final NetworkResponse mResponse;

    public NetworkError(ApiErrorResponse error) {
        mResponse = error.networkResponse == null ? null
                : new NetworkResponse(error.networkResponse.statusCode, error.networkResponse.data);
    }

    /**
     * Null when no answer came.
     */
    public NetworkResponse getResponse() {
        return mResponse;
    }

    /**
     * The body as that type, or null when there is none or it does not read as one.
     */
    public <T> T getBodyAs(Class<T> type) {
        if (mResponse == null || mResponse.getBody() == null || mResponse.getBody().length == 0) {
            return null;
        }
        try {
            return JsonMapper.getInstance().readValue(mResponse.getBody(), type);
        } catch (IOException e) {
            return null;
        }
    }
}
