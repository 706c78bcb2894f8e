/*
 * Groups the interfaces through which the login model, view, presenter and fragment talk to each
 * other, each named for who implements it and who calls it. LoginFragment wires them together.
 * LoginModel implements ModelContract and the fragment implements FragmentContract. The presenter
 * is handed to the model as PresenterModelContract and kept by the fragment as
 * PresenterFragmentContract.
 */
package com.oblera.scm.nextgenapp.authentication.login;

import android.view.View;

import com.facebook.login.widget.LoginButton;

public interface LoginContract {
    /**
     * Calls the fragment makes into the presenter from onActivityResult and onResume.
     */
    interface PresenterFragmentContract {
        void onLoginDialogCancelClicked();

        void onEmailConfirmed();

        void onRegistrationSuccessful();

        /**
         * Called straight from onActivityResult with the email returned by the registration
         * screen; the no-argument overload follows in the next onResume.
         */
        void onRegistrationSuccessful(String email);

        void onRegistrationFailure();
    }

    interface PresenterViewContract {
        void onEmailChanged(String email);

        void onPasswordChanged(String password);

        void onLoginSubmitFormClicked();

        void onForgotPasswordButtonClicked();

        void onCreateAccountButtonClicked();

        void onFacebookLoginClicked();

        void onTermsOfUseClicked();
    }

    /**
     * Outcomes that LoginModel reports: validation failures from submitLogin and the results of
     * bus events.
     */
    interface PresenterModelContract {
        void onLoginRequestStarted();

        void onLoginSuccessful();

        void onAuthenticationError();

        void onEmailLoginError(String message);

        void onPasswordLoginError(String message);

        void onGenericLoginError(String message);

        /**
         * Used when no message is available; the String overload carries the label or field of an
         * unhandled error cause.
         */
        void onGenericLoginError();

        void onLogout();

        void onEmptyEmailValidationFailed();

        void onInvalidEmailValidationFailed();

        void onEmptyPasswordValidationFailed();

        void onBadCredentialsError();

        void onEmailNotVerifiedError();

        void onFacebookLoginFail();

        void onPasswordConfirmationNeeded(String email, String accessToken);

        void onAccountCreatedWithoutEmail(String email, String accessToken);
    }

    interface FragmentContract {
        void startRegisterActivity(String text);

        void finishSuccessfully();

        void showStaticPage(int labelId, String url);
    }

    /**
     * Used by LoginFragment in onCreateView to get the root view and the Facebook button it
     * configures.
     */
    interface ViewFragmentContract {
        LoginButton getFacebookLoginButton();

        View getView();
    }

    interface ViewPresenterContract {
        String getPassword();

        void setPasswordError(String message);

        String getEmail();

        void setEmail(String useType);

        void showAlertCrouton(String message);

        void showAlertCrouton(int resId);

        void showForgotPasswordDialog();

        void showEmailConfirmationDialog(String email, String message);

        void showLoggingInDialog();

        void showPasswordConfirmationDialog(String email, String inviteCode);

        void removeLoggingInDialog();

        void dismissAllDialogs();

        boolean isShowingEmailConfirmationDialog();

        void showVerifyYourEmailDialog();

        void showRegistrationSuccessDialog();

        void showRegistrationFailureDialog();

        void showFacebookLoginError();

        void showEmailEmptyError();

        void showPasswordEmptyError();

        void showEmailInvalidError();
    }


    /**
     * setPresenter must be called before submitLogin, since validation failures are reported
     * through the presenter.
     */
    interface ModelContract {
        void submitLogin(String email, String password);

        void setPresenter(PresenterModelContract loginPresenter);

        void cancelLogin();

        String getTermsOfUseUrl();
    }

}
