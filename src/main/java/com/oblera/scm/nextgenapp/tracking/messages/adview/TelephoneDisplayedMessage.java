/*
 * Carries the listing id of the ad whose telephone number was displayed, fixed at construction.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class TelephoneDisplayedMessage {

    private String mListId;

    public TelephoneDisplayedMessage(String listId) {
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }
}
