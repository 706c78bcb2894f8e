/*
 * Immutable message holding a chat id and a list id for a retry click.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatClickRetrySendMessage {
    private final String mChatId;
    private final String mListId;

    /**
     * Parameters run list then chat, the reverse of the field order.
     */
    public ChatClickRetrySendMessage(String listId, String chatId) {
        mChatId = chatId;
        mListId = listId;
    }

    public String getListId() {
        return mListId;
    }

    public String getChatId() {
        return mChatId;
    }
}
