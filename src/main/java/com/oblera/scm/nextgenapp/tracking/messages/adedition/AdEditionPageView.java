/*
 * Carries the listing id for a page view of the ad editing screen; the id is set once in the
 * constructor and only read afterwards.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adedition;

public class AdEditionPageView {

    private String mListId;

    public AdEditionPageView(String listId) {
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }
}
