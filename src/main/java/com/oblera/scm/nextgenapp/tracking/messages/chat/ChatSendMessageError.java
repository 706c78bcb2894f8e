/*
 * Immutable message with a list id, chat id, message id and reason. All four are Strings stored
 * unchecked, so callers must keep the constructor's order list, chat, message, reason, since swaps
 * still compile.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatSendMessageError {
    private final String mListId;
    private final String mChatId;
    private final String mMessageId;
    private final String mReason;

    public ChatSendMessageError(String listId, String chatId, String messageId, String reason) {
        mListId = listId;
        mChatId = chatId;
        mMessageId = messageId;
        mReason = reason;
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

    public String getReason() {
        return mReason;
    }
}
