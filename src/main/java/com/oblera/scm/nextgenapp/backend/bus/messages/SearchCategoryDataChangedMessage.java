/*
 * Signals a search-category data change. Built without arguments it reports success; built with an
 * exception it reports failure and stores that exception.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class SearchCategoryDataChangedMessage implements Message {

    private boolean success;
    private Exception exception;

    public SearchCategoryDataChangedMessage() {
        exception = null;
        success = true;
    }

    public SearchCategoryDataChangedMessage(Exception ex) {
        exception = ex;
        success = false;
    }

    public boolean isSuccess() {
        return success;
    }
}
