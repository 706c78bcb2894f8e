/*
 * Carries the listing id of the ad whose open chat button was clicked.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class OpenChatButtonClickedMessage {

    private String mListId;

    public OpenChatButtonClickedMessage(String mListId) {
        // As the parameter shadows the field, this. selects the field.
        this.mListId = mListId;
    }

    public String getListId() {
        return mListId;
    }
}
