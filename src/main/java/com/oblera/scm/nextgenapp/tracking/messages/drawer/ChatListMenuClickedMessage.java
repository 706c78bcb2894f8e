/*
 * Carries no state, so instances differ only by class, never by content.
 */
package com.oblera.scm.nextgenapp.tracking.messages.drawer;

public class ChatListMenuClickedMessage {

    public ChatListMenuClickedMessage() {

    }
}
