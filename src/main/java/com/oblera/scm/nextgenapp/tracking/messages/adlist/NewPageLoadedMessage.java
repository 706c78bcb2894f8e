/*
 * Carries the size of a newly loaded page; any int, including zero or a negative value, is stored
 * as given.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

public class NewPageLoadedMessage {
    private int listSize;

    public NewPageLoadedMessage(int listSize) {
        this.listSize = listSize;
    }

    public int getListSize() {
        return listSize;
    }
}
