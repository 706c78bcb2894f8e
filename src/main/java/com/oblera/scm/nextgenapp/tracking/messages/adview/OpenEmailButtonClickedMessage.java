/*
 * Carries the listing id of the ad whose open email button was clicked.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class OpenEmailButtonClickedMessage {

    private String mListId;

    public OpenEmailButtonClickedMessage(String mListId) {
        // As the parameter shadows the field, this. selects the field.
        this.mListId = mListId;
    }

    public String getListId() {
        return mListId;
    }
}
