/*
 * Immutable message with a chat id and a list id. The constructor takes listId first, opposite to
 * the field declaration order.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chatlist;

public class ChatPageClickEvent {
    private final String mChatId;
    private final String mListId;

    public ChatPageClickEvent(String listId, String chatId) {
        mChatId = chatId;
        mListId = listId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getListId() {
        return mListId;
    }
}
