/*
 * Carries the id of a newly inserted ad, set once by the constructor and never changed, since the
 * class has no setter.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adinsertion;

public class AdInsertedMessage {

    private String mAdId;

    public AdInsertedMessage(String adId) {
        mAdId = adId;
    }

    public String getAdId() {
        return mAdId;
    }
}
