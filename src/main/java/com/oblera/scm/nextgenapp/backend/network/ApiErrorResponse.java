package com.oblera.scm.nextgenapp.backend.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.oblera.scm.nextgenapp.models.ErrorResponseApiModel;

/**
 * A failed API call: the HTTP response, if any, and the error body the API sent, parsed.
 */
public class ApiErrorResponse extends VolleyError {

    private ErrorResponseApiModel mErrorModel;

    public ApiErrorResponse(String message) {
        super(message);
    }

    public ApiErrorResponse(NetworkResponse response, ErrorResponseApiModel errorModel) {
        super(response);
        mErrorModel = errorModel;
    }

    /**
     * Null when the API sent no error body that could be read.
     */
    public ErrorResponseApiModel getErrorModel() {
        return mErrorModel;
    }
}
