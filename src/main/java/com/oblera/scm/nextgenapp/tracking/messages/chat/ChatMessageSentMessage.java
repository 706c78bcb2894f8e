/*
 * Immutable message identifying one message by list id, chat id and message id. The constructor
 * stores them in that argument order without checks, and the getters return them.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatMessageSentMessage {
    private final String mListId;
    private final String mChatId;
    private final String mMessageId;

    public ChatMessageSentMessage(String listId, String chatId, String messageId) {
        mListId = listId;
        mChatId = chatId;
        mMessageId = messageId;
    }

    public String getListId() {
        return mListId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getMessageId() {
        return mMessageId;
    }
}
