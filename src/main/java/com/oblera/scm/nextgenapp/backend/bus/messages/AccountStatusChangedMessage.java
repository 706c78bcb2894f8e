/*
 * Carries two account flags, logged-in and updated, which are fixed at construction because the
 * class has no setters.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class AccountStatusChangedMessage implements Message {
    private boolean mIsLoggedIn;
    private boolean mIsUpdated;

    public AccountStatusChangedMessage(boolean isLoggedIn, boolean isUpdated) {
        mIsLoggedIn = isLoggedIn;
        mIsUpdated = isUpdated;
    }

    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    public boolean isUpdated() {
        return mIsUpdated;
    }
}
