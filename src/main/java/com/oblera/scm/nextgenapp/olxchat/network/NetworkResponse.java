package com.oblera.scm.nextgenapp.olxchat.network;

/**
 * The HTTP status and body of an answer.
 */
public class NetworkResponse {

    private final int mStatus;
    private final byte[] mBody;

    public NetworkResponse(int status, byte[] body) {
        mStatus = status;
        mBody = body;
    }

    public int getStatus() {
        return mStatus;
    }

    public byte[] getBody() {
        return mBody;
    }
}
