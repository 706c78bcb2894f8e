/*
 * Validates login input, starts email sign-in through AccountManager and turns the bus messages
 * that follow into presenter calls. LoginFragment registers it on the bus while resumed, and its
 * @Subscribe methods receive Facebook session results, account status changes and login or
 * account-creation results. Errors go through AuthenticationErrorDelegate, and its listener
 * decides which failures are also recorded by the analytics tracker and which clear the Facebook
 * session. The email from a Facebook session is kept so that a later account created without email
 * can be reported with it.
 */
package com.oblera.scm.nextgenapp.authentication.login;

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

public class LoginModel implements LoginContract.ModelContract {

    private LoginContract.PresenterModelContract mPresenter;
    private AccountManager mAccountManager;
    /**
     * Set only when a Facebook session arrives with a token; null until then.
     */
    private String mSocialSessionEmail;
    private AuthenticationAnalyticsTracker mAnalyticsTracker;
    private AuthenticationErrorDelegate mErrorDelegate;

    public LoginModel(AccountManager accountManager,
                      AuthenticationAnalyticsTracker analyticsTracker,
                      AuthenticationErrorDelegate errorDelegate) {
        mAccountManager = accountManager;
        mAnalyticsTracker = analyticsTracker;
        mErrorDelegate = errorDelegate;
    }

    @Override
    public void submitLogin(String email, String password) {
        // Every check runs even after one fails, so the presenter can flag all bad fields at once.
        // For example, email "  " with password "" triggers both onEmptyEmailValidationFailed and
        // onEmptyPasswordValidationFailed, and no login starts. Both arguments must be non-null.
        boolean validForm = true;
        if (email.trim().isEmpty()) {
            mPresenter.onEmptyEmailValidationFailed();
            validForm = false;
        } else if (!Utils.isValidEmail(email)) {
            mPresenter.onInvalidEmailValidationFailed();
            validForm = false;
        }
        // The password is not trimmed, so a password made only of spaces passes this check.
        if (password.isEmpty()) {
            mPresenter.onEmptyPasswordValidationFailed();
            validForm = false;
        }

        if (validForm) {
            performLogin(email, password);
        }
    }

    @Override
    public void cancelLogin() {
        mAccountManager.cancelSignIn();
    }

    private void performLogin(String email, String password) {
        AuthToken token = new BasicAuthToken(email.toLowerCase(Locale.ENGLISH), password);
        // The presenter is told first so the waiting state shows before the sign-in call starts.
        mPresenter.onLoginRequestStarted();
        mAccountManager.signInWithToken(token, false);
    }

    @Subscribe
    public void onFacebookSessionCallback(SocialSessionMessage message) {
        // With a token, the sign-in is treated as under way and its email is saved for
        // onAccountCreatedWithoutEmail.
        if (message.getToken() != null) {
            mPresenter.onLoginRequestStarted();
            mSocialSessionEmail = message.getMail();
        } else {
            mPresenter.onFacebookLoginFail();
        }
    }

    @Subscribe
    public void onAccountStatusChanged(AccountStatusChangedMessage message) {
        if (message.isLoggedIn()) {
            mPresenter.onLoginSuccessful();
        } else {
            mPresenter.onLogout();
        }
    }

    @Subscribe
    public void onAuthorizationEvent(final LoginOrCreateAccountMessage msg) {
        // onAuthenticationError runs before the error is split into causes, so the presenter
        // learns of the failure before any field-specific callback.
        if (msg.isError()) {
            mPresenter.onAuthenticationError();
            mErrorDelegate.delegate(msg.getError(), new AuthenticationErrorDelegate.Listener() {

                @Override
                public void onEmailError(String message) {
                    mPresenter.onEmailLoginError(message);
                }

                @Override
                public void onPasswordError(String message) {
                    mPresenter.onPasswordLoginError(message);
                }

                @Override
                public void onUnhandledError(String message) {
                    // Unhandled causes are recorded but, unlike the code-based errors below, they
                    // keep the Facebook session.
                    mAnalyticsTracker.onAuthorizationError(msg.getError());
                    mPresenter.onGenericLoginError(message);
                }

                @Override
                public void onPasswordConfirmationNeeded(String email, String accessToken) {
                    mPresenter.onPasswordConfirmationNeeded(email, accessToken);
                }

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

        } else if (msg.getModel().hasRegistrationToken()) {
            // A successful result with a registration token is reported with the email saved from
            // the Facebook session, which is null if no session arrived. Successful results
            // without such a token are left to onAccountStatusChanged.
            mPresenter.onAccountCreatedWithoutEmail(mSocialSessionEmail,
                    msg.getModel().getAccessToken());
        }
    }

    @Override
    public void setPresenter(LoginContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getTermsOfUseUrl() {
        // Returns a constant; the presenter gets the terms-of-use page address from here.
        return "http://www.classifieds.example/copyright.htm";
    }
}
