/*
 * Holds one push treatment id in a final field, set by the constructor and read by a getter.
 */
package com.oblera.scm.nextgenapp.tracking.messages.push;

public class PushWithTrackingActionMessage {
    private final String mTreatmentId;

    public PushWithTrackingActionMessage(String treatmentId) {
        mTreatmentId = treatmentId;
    }

    public String getTreatmentId() {
        return mTreatmentId;
    }
}
