/*
 * Carries the listing id of the ad for which a reply by mail was submitted.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class SubmitReplyByMailClickedMessage {

    private String mListId;

    public SubmitReplyByMailClickedMessage(String mListId) {
        // As the parameter shadows the field, this. selects the field.
        this.mListId = mListId;
    }

    public String getListId() {
        return mListId;
    }


}
