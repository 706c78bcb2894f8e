/*
 * Mediates between the registration form, its model and the host fragment, holding no state beyond
 * its four collaborators. User actions come in from the view and go out as analytics events or, on
 * submit, as a snapshot of the form fields passed to the model. Model callbacks are translated
 * into view commands such as field errors, croutons and dialogs, and a successful login dismisses
 * dialogs and finishes the host. Fragment events cover dialog cancellation and an email-change
 * result.
 */
package com.oblera.scm.nextgenapp.authentication.registration;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.authentication.AuthenticationAnalyticsTracker;

public class RegisterPresenter implements RegisterContract.PresenterFragmentContract,
        RegisterContract.PresenterModelContract, RegisterContract.PresenterViewContract {

    private RegisterContract.ModelContract mModel;
    private RegisterContract.ViewPresenterContract mView;
    private RegisterContract.FragmentContract mFragment;
    private AuthenticationAnalyticsTracker mAnalyticsTracker;

    public RegisterPresenter(RegisterContract.ModelContract model,
                             RegisterContract.ViewPresenterContract view,
                             RegisterContract.FragmentContract fragment,
                             AuthenticationAnalyticsTracker analyticsTracker) {
        mModel = model;
        mView = view;
        mFragment = fragment;
        mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void onTermsOfUseClicked() {
        mFragment.startTermsOfUseWebViewActivity();
    }

    @Override
    public void onEmailChanged(String email) {
        mAnalyticsTracker.onEmailChanged(email);
    }

    /**
     * Only the fact of a change is tracked; the password text is not passed to analytics.
     */
    @Override
    public void onPasswordChanged(String text) {
        mAnalyticsTracker.onPasswordChanged();
    }

    @Override
    public void onRegisterSubmitFormClicked() {
        mAnalyticsTracker.onRegistrationSubmitFormClicked();
        String email = mView.getEmail();
        String password = mView.getPassword();
        String passwordConfirmation = mView.getPasswordConfirmation();
        boolean termsOfUseAcceptation = mView.isTermsOfUseAccepted();
        mModel.submitRegistration(email, password, passwordConfirmation,
                termsOfUseAcceptation);
    }

    @Override
    public void onRegistrationDialogCancelClicked() {
        // Reached from the fragment when the halting dialog returns RESULT_CANCELED.
        mView.removeRegisteringDialog();
        mModel.cancelRegistration();
    }

    @Override
    public void onFacebookRegisterClicked() {
        mAnalyticsTracker.onFacebookRegisterClicked();
    }

    @Override
    public void onTermsOfUseAcceptationRequired() {
        mView.showTermsOfUseAcceptationRequiredDialog();
    }

    @Override
    public void onEmptyEmailValidationFailed() {
        mView.showEmailEmptyError();
    }

    @Override
    public void onInvalidEmailValidationFailed() {
        mView.showEmailInvalidError();
    }

    @Override
    public void onEmptyPasswordValidationFailed() {
        mView.showPasswordEmptyError();
    }

    @Override
    public void onPasswordTooShortValidationFailed() {
        mView.showPasswordTooShortError();
    }

    @Override
    public void onEmptyPasswordConfirmationValidationFailed() {
        mView.showPasswordConfirmationEmptyError();
    }

    @Override
    public void onPasswordDoesNotMatchWithConfirmationValidationFailed() {
        mView.showPasswordsMustMatchError();
    }

    @Override
    public void onRegistrationRequestStarted() {
        mView.showRegisteringDialog();
    }

    @Override
    public void onFacebookRegistrationFail() {
        mView.showFacebookRegistrationError();
    }

    @Override
    public void onLoginSuccessful() {
        // Dialogs are dismissed before the host activity finishes with RESULT_OK.
        mView.dismissAllDialogs();
        mFragment.finishSuccessfully();
    }

    @Override
    public void onLogout() {
        mView.dismissAllDialogs();
    }

    @Override
    public void onAccountCreatedWithoutEmail(String socialSessionEmail, String accessToken) {
        // Replaces the progress dialog with an email confirmation dialog. socialSessionEmail may
        // be null if no Facebook session email was recorded.
        mView.removeRegisteringDialog();
        mView.showEmailConfirmationDialog(socialSessionEmail, accessToken);
    }

    @Override
    public void onAuthenticationError() {
        mView.dismissAllDialogs();
    }

    @Override
    public void onEmailRegistrationError(String message) {
        // While the email confirmation dialog is open, the error goes to a crouton; otherwise it
        // is set on the password field, not on an email field.
        if (mView.isShowingEmailConfirmationDialog()) {
            mView.showAlertCrouton(message);
        } else {
            mView.setPasswordError(message);
        }
    }

    @Override
    public void onPasswordRegistrationError(String message) {
        mView.setPasswordError(message);
    }

    @Override
    public void onGenericRegistrationError(String message) {
        mView.showAlertCrouton(message);
    }

    @Override
    public void onPasswordConfirmationNeeded(String email, String accessToken) {
        mView.showPasswordConfirmationDialog(email, accessToken);
    }

    /**
     * Uses the resource-id overload of showAlertCrouton, unlike the errors that carry a message
     * string.
     */
    @Override
    public void onBadCredentialsError() {
        mView.showAlertCrouton(R.string.message_form_fill_invalid_credentials);
    }

    @Override
    public void onEmailNotVerifiedError() {
        mView.removeRegisteringDialog();
        mView.showVerifyYourEmailDialog();
    }

    @Override
    public void onGenericLoginError() {
        mView.showAlertCrouton(R.string.message_error_communication_error);
    }

    /**
     * Called after request 555 returns RESULT_OK in the fragment.
     */
    @Override
    public void onUserChangedEmail() {
        mView.showVerifyInProgressDialog();
    }

}
