/*
 * Immutable message holding one list id, stored as passed (including null) and returned by
 * getListId.
 */
package com.oblera.scm.nextgenapp.tracking.messages.myads;

public class MyAdsBuyProductClickEvent {
    private final String listId;

    public MyAdsBuyProductClickEvent(final String listId) {
        this.listId = listId;
    }

    public String getListId() {
        return this.listId;
    }
}
