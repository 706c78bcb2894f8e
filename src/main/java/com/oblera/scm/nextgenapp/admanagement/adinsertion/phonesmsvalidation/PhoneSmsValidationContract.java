/*
 * Declares the four interfaces that split the SMS validation screen into a view, a presenter and a
 * model. ViewContract is what the presenter may ask of the screen, and PresenterViewContract
 * carries user actions and lifecycle events back the other way. ModelContract is what the
 * presenter asks of the model. The model's results return through PresenterModelContract
 * callbacks, whose target is supplied with setPresenter; the injector sets it right after building
 * both objects.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation;

public interface PhoneSmsValidationContract {

    interface ViewContract {

        void clearCodeInput();

        void showCodeSendSuccess();

        void finishValidationFlow();

        void haltValidationFlow();

        void sendUserToLogin();

        /**
         * An int message identifier that the activity passes straight to
         * FaceliftCrouton.showAlertText.
         */
        void showErrorAlertMessage(int message);

        void showPhoneInUseDialog();

        void dismissPhoneInUseDialog();

        void goToRequirePhoneScreen();

        void showSending();

        void showReSending();

        void dismissLoading();

        void sendUserToFaq(String faqurl);

        void showSessionExpiredDialog();

        void dismissSessionExpiredDialog();

        void showNotReceivedCodeDialog();

        void dismissResendSmsDialog();
    }

    interface PresenterViewContract {

        void initialize();

        void destroy();

        void onGoBack();

        void onResume();

        void onPause();

        void onReceiveSuccessfullyLoggedIn();
        
        void onReceiveUnSuccessfullyLoggedIn();

        void onNeedHelpButtonClicked();

        /**
         * code is the text typed so far and codeLength is the field's count, because the activity
         * passes getText and getCount.
         */
        void onSubmitCode(String code, int codeLength);

        void onFinishLoadingView();

        void onNotReceivedCodeButtonClicked();

        void cancelNotReceivedCode();

        void onNewCodeRequested();

        void onResendHelpRequested();

        void onNotReceivedCodeDialogShown();

        void onUnauthorizedDialogOkButtonClicked();

        void onGetHelpButtonClicked();

        void onInputOtherPhoneButtonClicked();

        void onCancelPhoneAlreadyInUseDialog();

    }

    interface PresenterModelContract {

        void onNewCodeSent();

        void onSmsCodeRequestGenericError();

        void onValidateCodeRequestInvalidPhoneOrCodeError();

        void onSmsCodeRequestConnectionError();

        void onSmsCodeRequestUnauthorizedError();

        void onSmsCodeRequestPhoneInUseError();

        void onSmsCodeResendRequestGenericError();

        void onSmsCodeResendRequestConnectionError();

        void onValidateCodeRequestSuccessful();

        void onValidateCodeRequestUnauthorizedError();

        void onSmsCodeResendRequestUnauthorizedError();

        void onSmsCodeResendRequestPhoneInUseError();

        void onValidateCodeRequestGenericError();
    }

    interface ModelContract {
        void requestSmsCode();

        void requestValidateCode(String smsCode);

        void requestSmsResendCode();

        String getFaqUrl();

        /**
         * Gives the model its callback target; the results of the three request methods are
         * delivered through it.
         */
        void setPresenter(PresenterModelContract presenter);

    }
}
