/*
 * Maps an API error response onto the authentication-specific callbacks of a Listener, using a
 * general ErrorDelegate to split it into field causes and an overall error. delegate registers
 * observers for the "email" cause, the "password" cause, any other cause and the error itself.
 * Only after that does it pass the response to ErrorDelegate, so the observers are in place before
 * the response is handled. The error observer checks requirement responses before error codes: a
 * password requirement becomes a password-confirmation request, and other responses are routed by
 * their code.
 */
package com.oblera.scm.nextgenapp.authentication;

import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.ErrorResponseApiModel;
import com.oblera.scm.nextgenapp.models.RequirementResponseApiModel;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;

public class AuthenticationErrorDelegate {

    /**
     * Receives the observers and the response on every delegate call; the same instance is reused
     * across calls.
     */
    private ErrorDelegate mErrorDelegate;

    public AuthenticationErrorDelegate(ErrorDelegate errorDelegate) {
        mErrorDelegate = errorDelegate;
    }

    /**
     * This method is the only method need to be called from the outside (clients) of this class.
     *
     * @param apiErrorResponse  it is getting the response (probably error) from API.
     * @param listener it is the listener (callback) of the callbacks to some events.
     */
    public void delegate(final ApiErrorResponse apiErrorResponse, final Listener listener) {

        mErrorDelegate.onCause("email", new ErrorDelegate.CauseObserver() {
            @Override
            public void handleCause(ErrorCause cause) {
                // Falls back to the cause's field name when it has no label. For example, a cause
                // with a null label and field "email" reports "email".
                String message = cause.label != null ? cause.label :
                        cause.field;

                listener.onEmailError(message);
            }
        });
        mErrorDelegate.onCause("password", new ErrorDelegate.CauseObserver() {
            @Override
            public void handleCause(ErrorCause cause) {
                // The label is passed as is, so a cause without a label reaches onPasswordError
                // with null.
                String message = cause.label;
                listener.onPasswordError(message);
            }
        });
        mErrorDelegate.onUnhandledCause(new ErrorDelegate.CauseObserver() {
            @Override
            public void handleCause(ErrorCause cause) {
                String message = cause.label != null ? cause.label :
                        cause.field;
                listener.onUnhandledError(message);
            }
        });
        mErrorDelegate.onError(new ErrorDelegate.ErrorObserver() {
            @Override
            public void handleError(ErrorDescription error) {
                // A requirement response never reaches the code switch below; if its requirement
                // type is not password, no listener method is called.
                if (isErrorRequirementResponse(apiErrorResponse)) {
                    if (isRequirementResponseErrorTypePassword(apiErrorResponse)) {
                        RequirementResponseApiModel errorModel
                                = (RequirementResponseApiModel) apiErrorResponse.getErrorModel();

                        String email = errorModel.getRequirementField(
                                RequirementResponseApiModel.RequirementField.EMAIL, "");
                        String accessToken = errorModel.getRequirementField(
                                RequirementResponseApiModel.RequirementField.ACCESS_TOKEN, "");

                        listener.onPasswordConfirmationNeeded(email, accessToken);
                    }
                } else {
                    // Only LOGIN_FAILED and EMAIL_NOT_VERIFIED have their own callbacks; every
                    // other code goes to onGenericError.
                    switch (error.code) {
                        case LOGIN_FAILED:
                            listener.onBadCredentialsError();
                            break;

                        case EMAIL_NOT_VERIFIED:
                            listener.onEmailNotVerifiedError();
                            break;

                        default:
                            listener.onGenericError();
                            break;
                    }
                }
            }
        });

        // Must run after the observer registrations above, since this call is what hands the
        // response to ErrorDelegate.
        mErrorDelegate.delegate(apiErrorResponse);
    }

    private boolean isErrorRequirementResponse(ApiErrorResponse apiErrorResponse) {
        ErrorResponseApiModel errorModel = apiErrorResponse.getErrorModel();
        return (errorModel instanceof RequirementResponseApiModel);
    }

    /**
     * Returns false for any response that is not a requirement response, so the cast below only
     * runs on a RequirementResponseApiModel.
     */
    private boolean isRequirementResponseErrorTypePassword(ApiErrorResponse apiErrorResponse) {
        boolean isPassword = false;

        if (isErrorRequirementResponse(apiErrorResponse)) {
            RequirementResponseApiModel errorModel
                    = (RequirementResponseApiModel) apiErrorResponse.getErrorModel();
            isPassword = errorModel.isRequirementTypePassword();
        }

        return isPassword;
    }

    /**
     * Callbacks that a caller supplies to delegate; LoginModel's implementation forwards each one
     * to the login presenter.
     */
    public interface Listener {
        void onEmailError(String message);

        void onPasswordError(String message);

        void onUnhandledError(String message);

        void onBadCredentialsError();

        void onEmailNotVerifiedError();

        void onGenericError();

        void onPasswordConfirmationNeeded(String email, String accessToken);
    }
}
