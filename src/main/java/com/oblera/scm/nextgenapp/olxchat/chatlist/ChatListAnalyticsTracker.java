/*
 * Turns chat list user actions into tracking messages posted on the injected `MessageBus`, with
 * one message object built and posted per call. Positions and chat IDs are passed as strings and
 * forwarded unchanged.
 */
package com.oblera.scm.nextgenapp.olxchat.chatlist;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.tracking.messages.chatlist.ChatListViewError;
import com.oblera.scm.nextgenapp.tracking.messages.chatlist.ChatListViewEvent;
import com.oblera.scm.nextgenapp.tracking.messages.chatlist.ChatPageClickEvent;
import com.oblera.scm.nextgenapp.tracking.messages.chatlist.ConfirmDeleteChatClick;
import com.oblera.scm.nextgenapp.tracking.messages.chatlist.DeleteChatClick;
import com.oblera.scm.nextgenapp.tracking.messages.chatlist.RefreshChatListClick;

public class ChatListAnalyticsTracker {

    /**
     * Every tracking method posts to this bus; it is set once in the constructor.
     */
    private MessageBus mMessageBus;

    public ChatListAnalyticsTracker(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    public void onListView() {
        mMessageBus.post(new ChatListViewEvent());
    }

    public void onChatPageClick(String chatListPosition, String chatId) {
        mMessageBus.post(new ChatPageClickEvent(chatListPosition, chatId));
    }

    /**
     * The error text is whatever the caller passes, for example an HTTP status as a string.
     */
    public void onListViewError(String httpError) {
        mMessageBus.post(new ChatListViewError(httpError));
    }

    /**
     * Records the user's answer in the delete confirmation; `chatAnswerOption` is passed through
     * as given, together with the row position and chat ID.
     */
    public void onChatAnswerDeleteChatClick(String chatListPosition, String chatId, boolean chatAnswerOption) {
        mMessageBus.post(new ConfirmDeleteChatClick(chatListPosition, chatId, chatAnswerOption));
    }

    /**
     * Fired when delete is first chosen, before any confirmation answer.
     */
    public void onChatDeleteChatClicked(String chatListPosition, String chatId) {
        mMessageBus.post(new DeleteChatClick(chatListPosition, chatId));
    }

    public void onListRefreshClick() {
        mMessageBus.post(new RefreshChatListClick());
    }
}
