/*
 * Immutable message carrying a list id, chat id and message id. It has the same three values and
 * constructor order as ChatMessageSentMessage, differing only in type, with getters declared chat
 * first.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatSendMessageView {
    private final String mListId;
    private final String mChatId;
    private final String mMessageId;

    public ChatSendMessageView(String listId, String chatId, String messageId) {
        mListId = listId;
        mChatId = chatId;
        mMessageId = messageId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getListId() {
        return mListId;
    }

    public String getMessageId() {
        return mMessageId;
    }
}
