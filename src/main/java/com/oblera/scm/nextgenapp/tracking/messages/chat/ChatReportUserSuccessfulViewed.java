/*
 * Immutable message holding a list id and a chat id. The constructor stores the references without
 * validation, so null or empty ids pass through.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatReportUserSuccessfulViewed {
    private final String mListId;
    private final String mChatId;

    public ChatReportUserSuccessfulViewed(String listId, String chatId) {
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
