/*
 * Signals a search-filter data change. The no-argument constructor records success, and the
 * exception constructor records failure along with its exception.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class SearchFilterDataChangedMessage implements Message {

    private boolean success;
    private Exception exception;

    public SearchFilterDataChangedMessage() {
        exception = null;
        success = true;
    }

    public SearchFilterDataChangedMessage(Exception ex) {
        exception = ex;
        success = false;
    }
}
