package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * A step of a tree-data request (a region sub-tree): started from the cache, started over the
 * network, or finished.
 */
public class TreeDataRequestMessage implements Message {

    public enum Status {
        STARTING, STARTING_ASYNCHRONOUS, FINISHED
    }

    private final Status mStatus;

    public TreeDataRequestMessage(Status status) {
        mStatus = status;
    }

    public boolean isStarting() {
        return mStatus == Status.STARTING;
    }

    public boolean isStartingAsynchronous() {
        return mStatus == Status.STARTING_ASYNCHRONOUS;
    }

    public boolean hasFinished() {
        return mStatus == Status.FINISHED;
    }
}
