/*
 * Maps the two ad insertion states to the string codes they carry.
 */
package com.oblera.scm.nextgenapp.models;

public enum AdInsertionState {
    PENDING_REVIEW("pending_review"),
    PENDING_PAY("pending_pay");

    private String mState;

    AdInsertionState(String state) {
        this.mState = state;
    }

    public String getState() {
        return mState;
    }

    /**
     * Scans each constant and returns the one whose code equals state, e.g. "pending_pay" gives
     * PENDING_PAY; no match or a null state gives null.
     */
    public static AdInsertionState getByState(String state) {
        for (AdInsertionState insertionState : AdInsertionState.values()) {
            if (insertionState.getState().equals(state)) {
                return insertionState;
            }
        }
        return null;
    }
}
