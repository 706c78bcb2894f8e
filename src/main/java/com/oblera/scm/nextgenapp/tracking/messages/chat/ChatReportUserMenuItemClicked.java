/*
 * Immutable message with a list id and a chat id fixed at construction. Both are plain Strings, so
 * argument order goes unchecked.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatReportUserMenuItemClicked {
    private final String mListId;
    private final String mChatId;

    public ChatReportUserMenuItemClicked(String listId, String chatId) {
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
