/*
 * Fieldless message whose empty constructor does nothing, so only its type is meaningful.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chatlist;

public class RefreshChatListClick {
    public RefreshChatListClick() {

    }
}
