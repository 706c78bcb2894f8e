/*
 * Holds the list id, chat id and confirmed flag of a delete-chat prompt answer in final fields,
 * set once by the constructor.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chatlist;

public class ConfirmDeleteChatClick {
    private final String mListId;
    private final String mChatId;
    private final boolean mConfirmed;

    public ConfirmDeleteChatClick(String listId, String chatId, boolean confirmed) {
        mListId = listId;
        mChatId = chatId;
        mConfirmed = confirmed;
    }

    public String getListId() {
        return mListId;
    }

    public String getChatId() {
        return mChatId;
    }

    public boolean isConfirmed() {
        return mConfirmed;
    }
}
