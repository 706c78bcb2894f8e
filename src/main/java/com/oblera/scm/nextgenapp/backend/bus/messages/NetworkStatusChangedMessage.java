/*
 * Carries one connectivity flag, set at construction and read through isConnected.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class NetworkStatusChangedMessage {
    private boolean mIsConnected;

    public NetworkStatusChangedMessage(boolean isConnected) {
        mIsConnected = isConnected;
    }

    public boolean isConnected() {
        return mIsConnected;
    }
}
