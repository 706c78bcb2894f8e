/*
 * Empty marker type with no fields, so only its class carries meaning.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chatlist;

public class ChatListViewEvent {
}
