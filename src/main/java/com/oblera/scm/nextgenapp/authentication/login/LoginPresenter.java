/*
 * Mediates the login screen between the view, the model, the hosting fragment and an analytics
 * tracker. User actions from the view are logged on the tracker where relevant and then passed to
 * the model (submit, cancel, terms URL) or to the fragment (registration screen, static page).
 * Results from the model come back as callbacks, which the presenter turns into view changes:
 * field errors, croutons, or dialogs shown and removed. It keeps no state beyond the four
 * collaborators given to the constructor, and none is null-checked, so all must be non-null before
 * any callback arrives.
 */
package com.oblera.scm.nextgenapp.authentication.login;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.authentication.AuthenticationAnalyticsTracker;

public class LoginPresenter implements LoginContract.PresenterFragmentContract, LoginContract.PresenterModelContract,
        LoginContract.PresenterViewContract {

    private LoginContract.ModelContract mModel;
    private LoginContract.ViewPresenterContract mView;
    private LoginContract.FragmentContract mFragment;
    private AuthenticationAnalyticsTracker mAnalyticsTracker;

    public LoginPresenter(LoginContract.ModelContract model, LoginContract.ViewPresenterContract view,
                                 LoginContract.FragmentContract fragment,
                                 AuthenticationAnalyticsTracker analyticsTracker) {
        this.mModel = model;
        this.mView = view;
        this.mFragment = fragment;
        this.mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void onEmailChanged(String email) {
        // Only the email text is forwarded to the tracker; the password callback below reports the
        // change without passing the typed value on.
        mAnalyticsTracker.onEmailChanged(email);
    }

    @Override
    public void onPasswordChanged(String password) {
        mAnalyticsTracker.onPasswordChanged();
    }

    @Override
    public void onCreateAccountButtonClicked() {
        // The view's current email, already trimmed by getEmail, pre-fills the registration screen
        // so the user need not retype it.
        String preFilledEmail = mView.getEmail();
        mFragment.startRegisterActivity(preFilledEmail);
    }

    @Override
    public void onForgotPasswordButtonClicked() {
        mAnalyticsTracker.onForgotPasswordClicked();
        mView.showForgotPasswordDialog();
    }

    @Override
    public void onLoginSubmitFormClicked() {
        // The click is tracked before the fields are read, whatever submitLogin later reports back
        // through the validation or error callbacks.
        mAnalyticsTracker.onLoginSubmitFormClicked();

        String email = mView.getEmail();
        String password = mView.getPassword();

        mModel.submitLogin(email, password);
    }

    @Override
    public void onLoginDialogCancelClicked() {
        // The progress dialog is taken down before the model is told to cancel.
        mView.removeLoggingInDialog();
        mModel.cancelLogin();
    }

    @Override
    public void onFacebookLoginClicked() {
        mAnalyticsTracker.onFacebookLoginClicked();
    }

    @Override
    public void onTermsOfUseClicked() {
        mFragment.showStaticPage(R.string.main_menu_terms_of_use, mModel.getTermsOfUseUrl());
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
    public void onLoginRequestStarted() {
        mView.showLoggingInDialog();
    }

    @Override
    public void onFacebookLoginFail() {
        mView.showFacebookLoginError();
    }

    @Override
    public void onLoginSuccessful() {
        // All open dialogs are closed before the fragment is told to finish.
        mView.dismissAllDialogs();
        mFragment.finishSuccessfully();
    }

    @Override
    public void onLogout() {
        mView.dismissAllDialogs();
    }

    @Override
    public void onAuthenticationError() {
        mView.dismissAllDialogs();
    }

    @Override
    public void onAccountCreatedWithoutEmail(String socialSessionEmail, String accessToken) {
        // Only the progress dialog is removed here; other dialogs stay while the email
        // confirmation dialog is added with the social session email and token.
        mView.removeLoggingInDialog();
        mView.showEmailConfirmationDialog(socialSessionEmail, accessToken);
    }

    @Override
    public void onPasswordConfirmationNeeded(String email, String accessToken) {
        mView.showPasswordConfirmationDialog(email, accessToken);
    }

    @Override
    public void onEmailLoginError(final String message) {
        // while the email confirmation dialog is visible the error goes to a crouton, otherwise to the password field
        if (mView.isShowingEmailConfirmationDialog()) {
            mView.showAlertCrouton(message);
        } else {
            mView.setPasswordError(message);
        }
    }

    @Override
    public void onPasswordLoginError(final String message) {
        mView.setPasswordError(message);
    }

    @Override
    public void onBadCredentialsError() {
        // Unlike the email and password error callbacks, which can mark the password field, bad
        // credentials show a fixed message as a crouton.
        mView.showAlertCrouton(R.string.message_form_fill_invalid_credentials);
    }

    @Override
    public void onEmailNotVerifiedError() {
        mView.removeLoggingInDialog();
        mView.showVerifyYourEmailDialog();
    }

    @Override
    public void onGenericLoginError() {
        mView.showAlertCrouton(R.string.message_error_communication_error);
    }

    @Override
    public void onGenericLoginError(String message) {
        mView.showAlertCrouton(message);
    }

    @Override
    public void onRegistrationSuccessful(String email) {
        // This overload puts the registered email into the field; the no-argument overload below
        // shows a success dialog instead.
        mView.setEmail(email);
    }

    @Override
    public void onEmailConfirmed() {
        mView.showVerifyYourEmailDialog();
    }

    @Override
    public void onRegistrationFailure() {
        mView.showRegistrationFailureDialog();
    }

    @Override
    public void onRegistrationSuccessful() {
        mView.showRegistrationSuccessDialog();
    }
}
