/*
 * Defines the interfaces that connect model, presenter and activity in the phone-required screen.
 * Each interface is named for its caller and callee: view to presenter, presenter to view,
 * presenter to model and model back to presenter.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

public class RequirePhoneContract {

    public interface ModelContract {
        void validatePhone(String phoneNumber);
    }

    /**
     * The model answers through exactly one of these per validatePhone call.
     */
    public interface ModelPresenterContract {
        void onPhoneValid(String phoneNumber);
        void onPhoneInvalid();
    }

    public interface PresenterViewContract {
        void displayErrorMessage();
        void showLeaveConfirmation();
        void goToSmsValidation(String phoneNumber);
    }

    /**
     * The activity calls these; submit gets the unmasked digits.
     */
    public interface ViewPresenterContract {
        void onSubmitClicked(String phoneNumber);
        void onPageView();
        void onShowPhoneClicked(boolean onShowPhone);
        void onLeaveRequested();
        void onDialogDisplayed();
        void onDialogOkButtonClicked();
        void onDialogCancelButtonClicked();
    }
}
