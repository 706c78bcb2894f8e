/*
 * Immutable message pairing a list id and a chat id with a free-form option string. All three are
 * stored unchecked, in constructor order list, chat, option.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatClickReportUserConfirmed {
    private final String mListId;
    private final String mChatId;
    private final String mOption;

    public ChatClickReportUserConfirmed(String listId, String chatId, String option) {
        mListId = listId;
        mChatId = chatId;
        mOption = option;
    }

    public String getListId() {
        return mListId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getOption() {
        return mOption;
    }
}
