/*
 * Declares the contracts that connect the registration screen's model, view, presenter and host
 * fragment. The presenter sits in the middle. The view reports user input through
 * PresenterViewContract, the fragment reports activity results through PresenterFragmentContract,
 * and the model reports validation outcomes and backend events through PresenterModelContract. In
 * the other direction, the presenter drives the model through ModelContract, the widgets through
 * ViewPresenterContract and the host through FragmentContract.
 */
package com.oblera.scm.nextgenapp.authentication.registration;

import android.view.View;

import com.facebook.login.widget.LoginButton;

public interface RegisterContract {

    /**
     * Implemented by RegisterModel. setPresenter must be called before submitRegistration, because
     * every outcome is reported back through that presenter.
     */
    interface ModelContract {
        void submitRegistration(String email, String password, String passwordConfirmation,
                                boolean termsOfUseAcceptation);

        void cancelRegistration();

        void setPresenter(PresenterModelContract presenter);
    }

    interface FragmentContract {
        void finishSuccessfully();

        void startTermsOfUseWebViewActivity();
    }

    /**
     * Callbacks fired by the model. A single submission can fire several validation-failure
     * callbacks, one for each invalid field.
     */
    interface PresenterModelContract {
        void onRegistrationRequestStarted();

        void onFacebookRegistrationFail();


        void onTermsOfUseAcceptationRequired();

        void onEmptyEmailValidationFailed();

        void onInvalidEmailValidationFailed();

        void onEmptyPasswordValidationFailed();

        void onPasswordTooShortValidationFailed();

        void onEmptyPasswordConfirmationValidationFailed();

        void onPasswordDoesNotMatchWithConfirmationValidationFailed();

        void onLoginSuccessful();

        void onLogout();

        void onAccountCreatedWithoutEmail(String socialSessionEmail, String accessToken);

        void onAuthenticationError();

        void onEmailRegistrationError(String message);

        void onPasswordRegistrationError(String message);

        void onGenericRegistrationError(String message);

        void onPasswordConfirmationNeeded(String email, String accessToken);

        void onBadCredentialsError();

        void onEmailNotVerifiedError();

        void onGenericLoginError();
    }

    /**
     * The narrow view surface the fragment needs to get its layout, configure the Facebook button
     * and prefill the email.
     */
    interface ViewFragmentContract {
        View getView();

        LoginButton getFacebookLoginButton();

        void setEmail(String email);
    }

    interface PresenterViewContract {
        void onEmailChanged(String email);

        void onPasswordChanged(String password);


        void onTermsOfUseClicked();

        void onRegisterSubmitFormClicked();

        void onFacebookRegisterClicked();
    }

    /**
     * Commands the presenter sends to the view, plus the getters it reads the form fields from at
     * submit time.
     */
    interface ViewPresenterContract {

        void removeRegisteringDialog();

        void showTermsOfUseAcceptationRequiredDialog();

        void showEmailEmptyError();

        void showEmailInvalidError();

        void showPasswordEmptyError();

        void showPasswordTooShortError();

        void showPasswordConfirmationEmptyError();

        void showPasswordsMustMatchError();

        void showRegisteringDialog();

        void showFacebookRegistrationError();

        void dismissAllDialogs();

        void showEmailConfirmationDialog(String email, String accessToken);

        void showPasswordConfirmationDialog(String email, String accessToken);

        void showAlertCrouton(String message);

        void setPasswordError(String message);

        void showAlertCrouton(int message);

        void showVerifyYourEmailDialog();

        boolean isShowingEmailConfirmationDialog();

        void showVerifyInProgressDialog();

        String getEmail();

        String getPassword();

        String getPasswordConfirmation();

        boolean isTermsOfUseAccepted();
    }

    /**
     * Events the fragment forwards from onActivityResult.
     */
    interface PresenterFragmentContract {
        void onRegistrationDialogCancelClicked();

        void onUserChangedEmail();
    }

}
