/*
 * Holds the listing id of an ad being edited, fixed at construction and exposed read-only through
 * the getter.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adedition;

public class AdEditionMessage {

    private String mListId;

    public AdEditionMessage(String listId) {
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }
}
