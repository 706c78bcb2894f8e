package com.oblera.scm.nextgenapp.tracking.messages.phonevalidation;

public class PhoneRequiredDialogOptionClickedMessage {
    private final int mOption;

    /**
     * Option 1 is the dialog's stay button, option 2 its leave button.
     */
    public PhoneRequiredDialogOptionClickedMessage(int option) {
        mOption = option;
    }

    public String getClickedOption() {
        return mOption == 1 ? "exit_confirmation_stay" : "exit_confirmation_leave";
    }
}
