package com.oblera.scm.nextgenapp.tracking.messages.phonevalidation;

public class ShowPhoneClickedMessage {
    private final boolean mShouldShowPhone;

    public ShowPhoneClickedMessage(boolean shouldShowPhone) {
        mShouldShowPhone = shouldShowPhone;
    }

    /**
     * The switch state as a label: "show_phone" or "hide_phone".
     */
    public String getShowPhoneValue() {
        return mShouldShowPhone ? "show_phone" : "hide_phone";
    }
}
