/*
 * Mediates between the SMS validation view, the model and an analytics tracker. User actions go
 * out to the model and tracker, and model callbacks come back as view updates. initialize starts
 * the first code request, and its success sends nothing back. The onResume and onPause calls set a
 * flag that decides whether an error opens a dialog or navigates and halts instead. destroy nulls
 * all three references, and every handler checks at least one of them first, so calls after
 * destroy do no view, model or tracker work.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation;

import com.oblera.bomnegocio.androidApp.R;

public class PhoneSmsValidationPresenter implements PhoneSmsValidationContract.PresenterModelContract,
        PhoneSmsValidationContract.PresenterViewContract {

    private PhoneSmsValidationContract.ModelContract mModel;
    private PhoneSmsValidationContract.ViewContract mView;
    private PhoneSmsValidationAnalyticsTracker mTracker;
    /**
     * False until the first onResume, so an error that arrives before the screen resumes, or while
     * it is paused, skips the dialog and takes the navigation or halt path.
     */
    private boolean mCanWorkWithDialogs;

    public PhoneSmsValidationPresenter(PhoneSmsValidationContract.ViewContract view,
                                       PhoneSmsValidationContract.ModelContract model,
                                       PhoneSmsValidationAnalyticsTracker tracker) {
        mView = view;
        mModel = model;
        mTracker = tracker;
    }

    @Override
    public void initialize() {
        if(mModel != null) {
            // Only failures of this request come back to the presenter; its success triggers no
            // callback.
            mModel.requestSmsCode();
        }
    }

    @Override
    public void destroy() {
        // Responses can still arrive after the screen is gone; with these set to null, the guards
        // in each handler make such late calls do nothing.
        mModel = null;
        mView = null;
        mTracker = null;
    }

    @Override
    public void onResume() {
        mCanWorkWithDialogs = true;
    }

    @Override
    public void onPause() {
        mCanWorkWithDialogs = false;
    }
    
    @Override
    public void onNeedHelpButtonClicked() {
        if(mView != null) {
            mView.showNotReceivedCodeDialog();
        }
        if(mTracker != null) {
            mTracker.onNeedHelpButtonClicked();
        }
    }

    @Override
    public void onNotReceivedCodeButtonClicked() {
        if(mTracker != null) {
            mTracker.onRetrySmsSend();
        }
        if(mView != null) {
            mView.showReSending();
        }
        // Resend success comes back through onNewCodeSent, and failure comes back through the
        // onSmsCodeResendRequest* handlers.
        if(mModel != null) {
            mModel.requestSmsResendCode();
        }
    }

    /**
     * Same resend as onNotReceivedCodeButtonClicked but started from the help dialog, so that
     * dialog is dismissed first and a different tracker event is logged.
     */
    @Override
    public void onNewCodeRequested() {
        if(mTracker != null) {
            mTracker.onHelpDialogRetrySend();
        }
        if(mView != null){
            mView.dismissResendSmsDialog();
            mView.showReSending();
        }
        if(mModel != null) {
            mModel.requestSmsResendCode();
        }
    }

    @Override
    public void cancelNotReceivedCode() {
        if(mView != null) {
            mView.dismissResendSmsDialog();
        }
    }

    @Override
    public void onResendHelpRequested() {
        if(mView != null) {
            // Navigation to the FAQ uses the model's fixed address.
            mView.sendUserToFaq(mModel.getFaqUrl());
        }
        if(mTracker != null) {
            mTracker.onHelpDialogFaq();
        }
    }

    @Override
    public void onFinishLoadingView() {
        if(mTracker != null) {
            mTracker.onFinishLoadingView();
        }
    }

    @Override
    public void onNotReceivedCodeDialogShown() {
        if(mTracker != null) {
            mTracker.onNotReceivedCodeDialogShown();
        }
    }

    @Override
    public void onGoBack() {
        if(mTracker != null) {
            mTracker.onReturnClicked();
        }
    }

    /**
     * Reached only after a resend succeeds; it clears any old digits so the user types the newly
     * sent code.
     */
    @Override
    public void onNewCodeSent() {
        if(mView != null) {
            mView.dismissLoading();
            mView.clearCodeInput();
            mView.showCodeSendSuccess();
        }
        if(mTracker != null){
            mTracker.onSmsSuccessfullySent();
        }
    }

    @Override
    public void onInputOtherPhoneButtonClicked() {
        if(mView != null) {
            mTracker.onPhoneAlreadyUsedChangePhone();
            mView.dismissPhoneInUseDialog();
            mView.goToRequirePhoneScreen();
        }
    }

    @Override
    public void onGetHelpButtonClicked() {
        if(mView != null) {
            mTracker.onPhoneAlreadyUsedFaq();
            mView.dismissPhoneInUseDialog();
            mView.sendUserToFaq(mModel.getFaqUrl());
        }
    }

    @Override
    public void onUnauthorizedDialogOkButtonClicked() {
        if(mView != null) {
            mView.dismissSessionExpiredDialog();
            mView.sendUserToLogin();
        }
    }

    /**
     * Asks for a fresh code after a login, since a 401 has already signed the account out and
     * failed the earlier request.
     */
    @Override
    public void onReceiveSuccessfullyLoggedIn() {
        if(mModel != null) {
            mModel.requestSmsCode();
        }
    }

    @Override
    public void onReceiveUnSuccessfullyLoggedIn() {
        if(mView != null) {
            mView.haltValidationFlow();
        }
    }

    @Override
    public void onSmsCodeRequestPhoneInUseError() {
        if(mView != null) {
            mView.dismissLoading();
            mTracker.onPhoneAlreadyUsed();
            // While paused, no dialog opens; the user goes straight to the phone-entry screen, the
            // same place the dialog's change-phone action leads.
            if(mCanWorkWithDialogs) {
                mView.showPhoneInUseDialog();
            } else {
                mView.goToRequirePhoneScreen();
            }
        }
    }

    @Override
    public void onSmsCodeRequestGenericError() {
        if(mView != null) {
            mView.dismissLoading();
            mView.showErrorAlertMessage(R.string.phone_validation_sms_request_code_generic_error);
        }
    }

    @Override
    public void onSmsCodeRequestUnauthorizedError() {
        if(mView != null) {
            mView.dismissLoading();
            // With dialogs allowed, the session-expired dialog leads to login through
            // onUnauthorizedDialogOkButtonClicked; without them the flow simply halts.
            if(mCanWorkWithDialogs) {
                mView.showSessionExpiredDialog();
            } else {
                mView.haltValidationFlow();
            }
        }
    }

    @Override
    public void onSmsCodeRequestConnectionError() {
        if(mView != null) {
            mView.dismissLoading();
            mView.showErrorAlertMessage(R.string.phone_validation_sms_request_code_connection_problem_error);
        }
    }

    /**
     * The view supplies the expected length. With 4 digits, "123" clears the input and shows the
     * invalid-code alert with no network call, while "1234" shows the sending state and goes to
     * the model. Only shorter input is rejected here.
     */
    @Override
    public void onSubmitCode(String code, int codeNumberOfDigits) {
        if(mTracker != null) {
            mTracker.onLastDigitFilled();
        }
        if (code.length() < codeNumberOfDigits) {
            if(mView != null) {
                mView.clearCodeInput();
                mView.showErrorAlertMessage(R.string.phone_validation_sms_invalid_code);
            }
            if(mTracker != null) {
                mTracker.onIncompleteCodeError();
            }
        } else {
            if(mView != null) {
                mView.showSending();
            }
            if(mModel != null) {
                mModel.requestValidateCode(code);
            }
        }
    }

    @Override
    public void onValidateCodeRequestSuccessful() {
        if(mView != null) {
            mView.dismissLoading();
            // This is the only place in this class that ends the validation flow successfully.
            mView.finishValidationFlow();
        }
    }

    /**
     * A server rejection clears the digits and logs a tracker event, unlike the local length
     * check, which logs onIncompleteCodeError.
     */
    @Override
    public void onValidateCodeRequestInvalidPhoneOrCodeError() {
        if(mView != null) {
            mView.dismissLoading();
            mView.clearCodeInput();
            mView.showErrorAlertMessage(R.string.phone_validation_sms_validate_code_invalid_code_error);
        }
        if(mTracker != null) {
            mTracker.onInvalidCodeError();
        }
    }

    @Override
    public void onValidateCodeRequestUnauthorizedError() {
        if(mView != null) {
            mView.dismissLoading();
            if(mCanWorkWithDialogs) {
                mView.showSessionExpiredDialog();
            } else {
                mView.haltValidationFlow();
            }
        }
    }

    /**
     * Covers a missing response as well as any status other than 403 or 401, because validation
     * has no connection-specific error.
     */
    @Override
    public void onValidateCodeRequestGenericError() {
        if(mView != null) {
            mView.dismissLoading();
            mView.clearCodeInput();
            mView.showErrorAlertMessage(R.string.phone_validation_sms_validate_code_generic_error);
        }
    }

    @Override
    public void onSmsCodeResendRequestGenericError() {
        if(mView != null) {
            mView.dismissLoading();
            mView.showErrorAlertMessage(R.string.phone_validation_sms_request_code_generic_error);
        }
    }

    @Override
    public void onSmsCodeResendRequestPhoneInUseError() {
        if(mView != null) {
            mView.dismissLoading();
            mTracker.onPhoneAlreadyUsed();
            // Same decision as for the first request: a dialog while resumed, otherwise go
            // straight to phone entry.
            if(mCanWorkWithDialogs) {
                mView.showPhoneInUseDialog();
            } else {
                mView.goToRequirePhoneScreen();
            }
        }
    }

    @Override
    public void onSmsCodeResendRequestUnauthorizedError() {
        if(mView != null) {
            mView.dismissLoading();
            if(mCanWorkWithDialogs) {
                mView.showSessionExpiredDialog();
            } else {
                mView.haltValidationFlow();
            }
        }
    }

    @Override
    public void onSmsCodeResendRequestConnectionError() {
        if(mView != null) {
            mView.dismissLoading();
            mView.showErrorAlertMessage(R.string.phone_validation_sms_request_code_connection_problem_error);
        }
    }

    @Override
    public void onCancelPhoneAlreadyInUseDialog() {
        if(mView != null) {
            mView.dismissPhoneInUseDialog();
            mView.goToRequirePhoneScreen();
        }
    }
}
