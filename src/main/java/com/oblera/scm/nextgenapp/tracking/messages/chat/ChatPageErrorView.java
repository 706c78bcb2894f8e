/*
 * Immutable message combining a list id, a chat id and a reason string. Constructor arguments go
 * list, chat, reason, while the getters are declared in the reverse order.
 */
package com.oblera.scm.nextgenapp.tracking.messages.chat;

public class ChatPageErrorView {
    private final String mListId;
    private final String mChatId;
    private final String mReason;

    public ChatPageErrorView(String listId, String chatId, String reason) {
        mListId = listId;
        mChatId = chatId;
        mReason = reason;
    }

    public String getReason() {
        return mReason;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getListId() {
        return mListId;
    }
}
