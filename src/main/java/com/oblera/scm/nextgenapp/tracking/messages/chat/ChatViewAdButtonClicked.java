/*
 * Immutable message holding a list id and a chat id, assigned once by the constructor, which
 * expects listId before chatId.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatViewAdButtonClicked {
    private final String mListId;
    private final String mChatId;

    public ChatViewAdButtonClicked(String listId, String chatId) {
        mListId = listId;
        mChatId = chatId;
    }

    public String getListId() {
        return mListId;
    }

    public String getChatId() {
        return mChatId;
    }
}
