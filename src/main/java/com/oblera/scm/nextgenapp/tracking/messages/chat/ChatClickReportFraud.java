/*
 * Immutable message with a list id and a chat id, stored as passed (nulls included) and exposed
 * through read-only getters.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatClickReportFraud {
    private final String mListId;
    private final String mChatId;

    public ChatClickReportFraud(String listId, String chatId) {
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
