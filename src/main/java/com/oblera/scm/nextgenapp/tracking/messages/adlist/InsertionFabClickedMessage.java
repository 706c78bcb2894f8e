/*
 * Marks a click on the insertion FAB; it holds no data, so its type alone carries the event.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

public class InsertionFabClickedMessage {

    public InsertionFabClickedMessage() {
        // Empty
    }

}
