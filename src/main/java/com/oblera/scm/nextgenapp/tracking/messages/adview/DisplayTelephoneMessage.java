/*
 * Carries the listing id of the ad whose telephone display was requested.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adview;

public class DisplayTelephoneMessage {

    private String mListId;

    public DisplayTelephoneMessage(String mListId) {
        // The parameter shares the field's name, so this. is needed to assign the field instead of
        // the parameter.
        this.mListId = mListId;
    }

    public String getListId() {
        return mListId;
    }
}
