/*
 * Holds one push treatment id, set once by the constructor and exposed by a getter.
 */
package com.oblera.scm.nextgenapp.tracking.messages.push;

public class PushReceivedMessage {
    private final String mTreatmentId;

    public PushReceivedMessage(String treatmentId) {
        mTreatmentId = treatmentId;
    }

    public String getTreatmentId() {
        return mTreatmentId;
    }
}
