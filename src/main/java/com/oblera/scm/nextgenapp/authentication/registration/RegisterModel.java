/*
 * Validates the registration form and turns bus messages into presenter callbacks.
 * submitRegistration checks terms acceptance first, then each field, and only a fully valid form
 * starts account creation through AccountManager. Results arrive as Otto messages handled by the
 * @Subscribe methods, which receive them only while the fragment keeps the model registered on the
 * bus. The email from a Facebook session message is kept and later passed to the presenter when an
 * account is created that still needs an email.
 */
package com.oblera.scm.nextgenapp.authentication.registration;

import com.oblera.scm.nextgenapp.authentication.AuthenticationAnalyticsTracker;
import com.oblera.scm.nextgenapp.authentication.AuthenticationErrorDelegate;
import com.oblera.scm.nextgenapp.backend.bus.messages.AccountStatusChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.LoginOrCreateAccountMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.SocialSessionMessage;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.models.internal.AuthToken;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.Locale;

public class RegisterModel implements RegisterContract.ModelContract {

    private RegisterContract.PresenterModelContract mPresenter;
    private AccountManager mAccountManager;
    private AuthenticationAnalyticsTracker mAnalyticsTracker;
    private AuthenticationErrorDelegate mErrorDelegate;
    /**
     * Set only by a successful Facebook session message. It stays null if account creation reports
     * a registration token before any such message.
     */
    private String mSocialSessionEmail;

    public RegisterModel(AccountManager accountManager,
                         AuthenticationAnalyticsTracker analyticsTracker,
                         AuthenticationErrorDelegate errorDelegate) {
        mAccountManager = accountManager;
        mAnalyticsTracker = analyticsTracker;
        mErrorDelegate = errorDelegate;
    }

    @Override
    public void submitRegistration(String email, String password, String passwordConfirmation,
                                   boolean termsOfUseAcceptation) {
        // Without terms acceptance no field is validated, so only the terms dialog appears even if
        // every field is also wrong.
        if (!termsOfUseAcceptation) {
            mPresenter.onTermsOfUseAcceptationRequired();
        } else {
            // All three field checks run even after a failure, so one submit can raise up to three
            // errors. For example, an empty email, password "abc" and confirmation "abd" fire
            // empty-email, too-short (3 < 4) and mismatch. Null strings throw
            // NullPointerException.
            boolean validForm = true;

            // Because of the trim, an all-whitespace email counts as empty rather than invalid;
            // the validity check still receives the untrimmed string.
            if (email.trim().isEmpty()) {
                mPresenter.onEmptyEmailValidationFailed();
                validForm = false;
            } else if (!Utils.isValidEmail(email)) {
                mPresenter.onInvalidEmailValidationFailed();
                validForm = false;
            }

            if (password.isEmpty()) {
                mPresenter.onEmptyPasswordValidationFailed();
                validForm = false;
            } else if (password.length() < 4) {
                mPresenter.onPasswordTooShortValidationFailed();
                validForm = false;
            }

            if (passwordConfirmation.isEmpty()) {
                mPresenter.onEmptyPasswordConfirmationValidationFailed();
                validForm = false;
            } else if (!password.equals(passwordConfirmation)) {
                mPresenter.onPasswordDoesNotMatchWithConfirmationValidationFailed();
                validForm = false;
            }

            if (validForm) {
                performRegistration(email, password);
            }
        }
    }

    @Override
    public void cancelRegistration() {
        mAccountManager.cancelCreateAccount();
    }

    @Override
    public void setPresenter(RegisterContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    private void performRegistration(String email, String password) {
        // The credential uses the email lower-cased with the English locale, while createAccount
        // receives it as typed. The progress dialog is requested before the account request is
        // issued.
        AuthToken token = new BasicAuthToken(email.toLowerCase(Locale.ENGLISH), password);
        mPresenter.onRegistrationRequestStarted();
        mAccountManager.createAccount(token, email, false);
    }

    @Subscribe
    public void onFacebookSessionCallback(SocialSessionMessage message) {
        // A non-null token counts as a successful Facebook session: the progress dialog is shown
        // and the session email is kept for onAuthorizationEvent.
        if (message.getToken() != null) {
            mPresenter.onRegistrationRequestStarted();
            mSocialSessionEmail = message.getMail();
        } else {
            mPresenter.onFacebookRegistrationFail();
        }
    }

    @Subscribe
    public void onAccountStatusChanged(final AccountStatusChangedMessage message) {
        // Login success finishes the screen through the presenter; any other status only dismisses
        // dialogs.
        if (message.isLoggedIn()) {
            mPresenter.onLoginSuccessful();
        } else {
            mPresenter.onLogout();
        }
    }

    @Subscribe
    public void onAuthorizationEvent(final LoginOrCreateAccountMessage msg) {
        // The presenter first dismisses all dialogs, then the delegate maps the error onto the
        // listener callbacks below.
        if (msg.isError()) {
            mPresenter.onAuthenticationError();
            mErrorDelegate.delegate(msg.getError(), new AuthenticationErrorDelegate.Listener() {
                @Override
                public void onEmailError(String message) {
                    mPresenter.onEmailRegistrationError(message);
                }

                @Override
                public void onPasswordError(String message) {
                    mPresenter.onPasswordRegistrationError(message);
                }

                @Override
                public void onUnhandledError(String message) {
                    mAnalyticsTracker.onAuthorizationError(msg.getError());
                    mPresenter.onGenericRegistrationError(message);
                }

                @Override
                public void onPasswordConfirmationNeeded(String email, String accessToken) {
                    mPresenter.onPasswordConfirmationNeeded(email, accessToken);
                }

                // Credential, unverified-email and generic failures are tracked and also clear the
                // Facebook session. Unhandled errors are only tracked, while field errors and
                // password-confirmation requests do neither.
                @Override
                public void onBadCredentialsError() {
                    mAnalyticsTracker.onAuthorizationError(msg.getError());
                    mPresenter.onBadCredentialsError();
                    mAccountManager.clearFacebookSession();
                }

                @Override
                public void onEmailNotVerifiedError() {
                    mAnalyticsTracker.onAuthorizationError(msg.getError());
                    mPresenter.onEmailNotVerifiedError();
                    mAccountManager.clearFacebookSession();
                }

                @Override
                public void onGenericError() {
                    mAnalyticsTracker.onAuthorizationError(msg.getError());
                    mPresenter.onGenericLoginError();
                    mAccountManager.clearFacebookSession();
                }
            });
        } else {
            // A success without a registration token is not handled here; only
            // onAccountStatusChanged finishes the screen.
            if (msg.getModel().hasRegistrationToken()) {
                mPresenter.onAccountCreatedWithoutEmail(mSocialSessionEmail, msg.getModel().getAccessToken());
            }
        }
    }

}
