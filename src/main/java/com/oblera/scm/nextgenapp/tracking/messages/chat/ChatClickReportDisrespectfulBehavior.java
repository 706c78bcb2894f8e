/*
 * Immutable message holding a list id and a chat id. Both are Strings taken list first, so swapped
 * arguments still compile without error.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatClickReportDisrespectfulBehavior {
    private final String mListId;
    private final String mChatId;

    public ChatClickReportDisrespectfulBehavior(String listId, String chatId) {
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
