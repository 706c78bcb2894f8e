/*
 * Carries the listing id of the ad whose reply-by-mail view was shown, fixed at construction.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class ViewReplyByMailMessage {

    private String mListId;

    public ViewReplyByMailMessage(String listId) {
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }
}
