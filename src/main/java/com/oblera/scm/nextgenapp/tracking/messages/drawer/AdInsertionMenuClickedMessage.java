/*
 * Data-free message. The empty constructor sets nothing, so its type alone identifies it.
 */
package com.oblera.scm.nextgenapp.tracking.messages.drawer;

public class AdInsertionMenuClickedMessage {

    public AdInsertionMenuClickedMessage() {

    }
}
