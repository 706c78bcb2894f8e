/*
 * Holds the id and label of a selected state as final strings, set once by the constructor.
 */
package com.oblera.scm.nextgenapp.tracking.messages.regionlist;

public class StateSelectedMessage {
    private final String mStateId;
    private final String mStateLabel;

    public StateSelectedMessage(String stateId, String stateLabel) {
        mStateId = stateId;
        mStateLabel = stateLabel;
    }

    public String getStateId() {
        return mStateId;
    }

    public String getStateLabel() {
        return mStateLabel;
    }
}
