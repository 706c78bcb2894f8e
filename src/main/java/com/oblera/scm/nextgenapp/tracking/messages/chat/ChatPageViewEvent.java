/*
 * Immutable message with a list id and a chat id, set once by the constructor, which takes listId
 * first.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatPageViewEvent {
    private final String mListId;
    private final String mChatId;

    public ChatPageViewEvent(String listId, String chatId) {
        mListId = listId;
        mChatId = chatId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getListId() {
        return mListId;
    }
}
