/*
 * Carries only a push treatment id, fixed at construction and read back through its getter.
 */
package com.oblera.scm.nextgenapp.tracking.messages.push;

public class PushReceivedWithAppOpenMessage {
    private final String mTreatmentId;

    public PushReceivedWithAppOpenMessage(String treatmentId) {
        mTreatmentId = treatmentId;
    }

    public String getTreatmentId() {
        return mTreatmentId;
    }
}
