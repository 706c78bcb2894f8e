/*
 * Immutable message holding a chat id and a list id. Like ChatPageClickEvent, its constructor
 * takes listId before chatId.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chatlist;

public class DeleteChatClick {
    private final String mChatId;
    private final String mListId;

    public DeleteChatClick(String listId, String chatId) {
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
