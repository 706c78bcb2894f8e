/*
 * Carries the result of a login or account creation call. Each constructor sets either the API
 * error or the sign-in model, leaving the other null.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.SignInApiModel;

public class LoginOrCreateAccountMessage implements Message {

    private ApiErrorResponse mApiErrorResponse;
    private SignInApiModel mModel;

    public LoginOrCreateAccountMessage(ApiErrorResponse error) {
        mApiErrorResponse = error;
    }

    public LoginOrCreateAccountMessage(SignInApiModel model) {
        mModel = model;
    }

    public ApiErrorResponse getError() {
        return mApiErrorResponse;
    }

    public SignInApiModel getModel() {
        return mModel;
    }

    /**
     * A null error passed in still counts as success, with a null model.
     */
    public boolean isError() {
        return mApiErrorResponse != null;
    }
}
