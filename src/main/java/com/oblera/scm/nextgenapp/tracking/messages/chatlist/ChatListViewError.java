/*
 * Immutable message holding a single cause string, stored unchecked and returned by getErrorCause.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chatlist;

public class ChatListViewError {
    private final String mErrorCause;

    public ChatListViewError(String cause) {
        mErrorCause = cause;
    }

    public String getErrorCause() {
        return mErrorCause;
    }
}
