package com.oblera.scm.nextgenapp.olxchat.otto;

/**
 * The chat socket opened, closed or failed.
 */
public class WebSocketStatusMessage {

    public enum Status { OPENED, CLOSED, FAILED }

    private final Status mStatus;

    public WebSocketStatusMessage(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
