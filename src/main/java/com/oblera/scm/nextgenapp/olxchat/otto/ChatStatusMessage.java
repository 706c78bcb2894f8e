package com.oblera.scm.nextgenapp.olxchat.otto;

/**
 * Something changed in the user's chats: one was deleted, or one was started or got a message
 * from this side.
 */
public class ChatStatusMessage {

    public enum Status { DELETED, UPDATED }

    private final Status mStatus;

    public ChatStatusMessage(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
