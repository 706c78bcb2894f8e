/*
 * Signals an insert-category data change. Built without arguments it reports success; built with
 * an exception it reports failure and stores that exception.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class InsertCategoryDataChangedMessage implements Message {

    private boolean success;
    private Exception exception;

    public InsertCategoryDataChangedMessage() {
        exception = null;
        success = true;
    }

    public InsertCategoryDataChangedMessage(Exception ex) {
        exception = ex;
        success = false;
    }

    public boolean isSuccess() {
        return success;
    }
}
