/*
 * Passes the phone screen's events to the analytics tracker, and only a submit goes on to the
 * model. The model answers through onPhoneValid or onPhoneInvalid, which drive the view to SMS
 * validation or to an error. A leave request shows a confirmation instead of leaving, and the
 * dialog's buttons are only tracked here.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

public class RequirePhonePresenter implements RequirePhoneContract.ViewPresenterContract,
        RequirePhoneContract.ModelPresenterContract {

    private final RequirePhoneContract.PresenterViewContract mView;
    private final RequirePhoneContract.ModelContract mModel;
    private final RequirePhoneAnalyticsTracker mTracker;

    public RequirePhonePresenter(RequirePhoneContract.PresenterViewContract view,
                                 RequirePhoneContract.ModelContract model,
                                 RequirePhoneAnalyticsTracker tracker) {
        mView = view;
        mModel = model;
        mTracker = tracker;
    }

    @Override
    public void onSubmitClicked(String phoneNumber) {
        mTracker.onSubmitClicked();
        // The outcome comes back through onPhoneValid or onPhoneInvalid, not as a return value.
        mModel.validatePhone(phoneNumber);
    }

    @Override
    public void onPageView() {
        mTracker.onPageView();
    }

    @Override
    public void onShowPhoneClicked(boolean onShowPhone) {
        mTracker.onShowPhoneClicked(onShowPhone);
    }

    @Override
    public void onLeaveRequested() {
        mTracker.onReturnButtonClicked();
        // Leaving goes through a confirmation; the presenter never leaves by itself.
        mView.showLeaveConfirmation();
    }

    @Override
    public void onDialogDisplayed() {
        mTracker.onDialogDisplayed();
    }

    @Override
    public void onDialogOkButtonClicked() {
        // Only tracked; the presenter takes no step on either dialog button.
        mTracker.onDialogOkButtonClicked();
    }

    @Override
    public void onDialogCancelButtonClicked() {
        mTracker.onDialogCancelButtonClicked();
    }

    @Override
    public void onPhoneValid(String phoneNumber) {
        mView.goToSmsValidation(phoneNumber);
    }

    @Override
    public void onPhoneInvalid() {
        mView.displayErrorMessage();
    }
}
