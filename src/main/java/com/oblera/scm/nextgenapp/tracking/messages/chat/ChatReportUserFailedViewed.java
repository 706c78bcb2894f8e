/*
 * Immutable message carrying a list id, a chat id and a reason string, all stored exactly as
 * passed in constructor order list, chat, reason, and returned by getters.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatReportUserFailedViewed {
    private final String mListId;
    private final String mChatId;
    private final String mReason;

    public ChatReportUserFailedViewed(String listId, String chatId, String reason) {
        mListId = listId;
        mChatId = chatId;
        mReason = reason;
    }

    public String getListId() {
        return mListId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getReason() {
        return mReason;
    }
}
