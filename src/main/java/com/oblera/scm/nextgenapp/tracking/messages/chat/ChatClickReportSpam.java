/*
 * Carries a list id and a chat id fixed at construction. The constructor takes listId before
 * chatId and does no validation.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatClickReportSpam {
    private final String mListId;
    private final String mChatId;

    public ChatClickReportSpam(String listId, String chatId) {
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
