/*
 * Carries the listing id of an ad that was viewed, set once in the constructor and only read
 * afterwards.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class AdViewedMessage {

    private String mListId;

    public AdViewedMessage(String listId) {
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }
}
