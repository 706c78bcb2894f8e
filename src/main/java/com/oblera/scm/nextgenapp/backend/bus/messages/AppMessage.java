/*
 * Abstract base with a success flag. The no-argument constructor marks success, and the exception
 * constructor marks failure even when the exception is null.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public abstract class AppMessage {
    protected boolean success;
    protected Exception exception;

    public AppMessage(Exception ex) {
        exception = ex;
        success = false;
    }

    public AppMessage() {
        exception = null;
        success = true;
    }

    /**
     * Final, so subclasses cannot override it.
     */
    public final boolean isSuccess() {
        return success;
    }
}
