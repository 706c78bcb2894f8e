/*
 * Immutable message holding only a chat id and a message id, with no list id unlike its
 * neighbours. The constructor takes chatId first.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatReceiveMessageView {
    private final String mChatId;
    private final String mMessageId;

    public ChatReceiveMessageView(String chatId, String messageId) {
        mChatId = chatId;
        mMessageId = messageId;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getMessageId() {
        return mMessageId;
    }
}
