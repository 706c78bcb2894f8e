/*
 * Turns chat screen events into tracking messages posted on a shared message bus, one message type
 * per method, with no state beyond the bus. Callers pass the listing and chat identifiers, plus a
 * message id or a reason or cause where the event needs one. Each method forwards its arguments
 * unchanged to the message constructor, and whatever subscribes to the bus decides how to record
 * them.
 */
package com.oblera.scm.nextgenapp.olxchat;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatClickReportDisrespectfulBehavior;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatClickReportFraud;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatClickReportSpam;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatClickReportUserConfirmed;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatClickRetrySendMessage;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatMessageSentMessage;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatPageErrorView;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatPageViewEvent;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatReceiveMessageView;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatReportUserFailedViewed;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatReportUserMenuItemClicked;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatReportUserSuccessfulViewed;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatSendMessageError;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatSendMessageView;
import com.oblera.scm.nextgenapp.tracking.messages.chat.ChatViewAdButtonClicked;

public class ChatAnalyticsTracker {

    /**
     * Set once at construction and used by every method, so a null bus makes each call throw
     * NullPointerException.
     */
    private MessageBus mMessageBus;

    public ChatAnalyticsTracker(MessageBus bus) {
        mMessageBus = bus;
    }

    public void onChatPageView(String listId, String chatId) {
        mMessageBus.post(new ChatPageViewEvent(listId, chatId));
    }
    /**
     * The only event here posted without a listing id.
     */
    public void onChatReceiveMessageViewed(String chatId, String messageId) {
        mMessageBus.post(new ChatReceiveMessageView(chatId, messageId));
    }
    public void onChatSendMessageViewed(String listId, String chatId, String messageId) {
        mMessageBus.post(new ChatSendMessageView(listId, chatId, messageId));
    }
    /**
     * The reason text goes into the error event exactly as given.
     */
    public void onChatPageErrorView(String listId, String chatId, String reason) {
        mMessageBus.post(new ChatPageErrorView(listId, chatId, reason));
    }
    /**
     * Reports a failed send of one message; the retry click that may follow is tracked separately
     * by onChatMessageRetryClicked.
     */
    public void onChatSendMessageFailed(String listId, String chatId, String messageId, String reason) {
        mMessageBus.post(new ChatSendMessageError(listId, chatId, messageId, reason));
    }
    public void onChatMessageRetryClicked(String listId, String chatId) {
        mMessageBus.post(new ChatClickRetrySendMessage(listId, chatId));
    }
    /**
     * Although named for the send click, this posts ChatMessageSentMessage; a failed send is
     * tracked through onChatSendMessageFailed instead.
     */
    public void onMessageSendClick(String listId, String chatId, String messageId){
        mMessageBus.post(new ChatMessageSentMessage(listId, chatId, messageId));
    }
    /**
     * The cause is passed through as given. The three cause-specific click methods below post
     * their own events and do not call this one.
     */
    public void onConfirmReportUser(String listId, String chatId, String cause) {
        mMessageBus.post(new ChatClickReportUserConfirmed(listId, chatId, cause));
    }
    public void onReportDisrespectfulBehaviorClicked(String listId, String chatId) {
        mMessageBus.post(new ChatClickReportDisrespectfulBehavior(listId, chatId));
    }
    public void onReportByFraudClicked(String listId, String chatId) {
        mMessageBus.post(new ChatClickReportFraud(listId, chatId));
    }
    public void onReportBySpamClicked(String listId, String chatId) {
        mMessageBus.post(new ChatClickReportSpam(listId, chatId));
    }
    /**
     * Tracks opening the report entry in the menu, before any cause is chosen or confirmed.
     */
    public void onReportUserMenuItemClicked(String listId, String chatId) {
        mMessageBus.post(new ChatReportUserMenuItemClicked(listId, chatId));
    }
    /**
     * Posts the successful-report view event despite the method's wording.
     */
    public void onChatViewDenounceUser(String listId, String chatId) {
        mMessageBus.post(new ChatReportUserSuccessfulViewed(listId, chatId));
    }
    /**
     * Failure counterpart of onChatViewDenounceUser, carrying the reason string.
     */
    public void onChatViewReportUserFailed(String listId, String chatId, String reason) {
        mMessageBus.post(new ChatReportUserFailedViewed(listId, chatId, reason));
    }
    public void onViewAdButtonClicked(String listId, String chatId) {
        mMessageBus.post(new ChatViewAdButtonClicked(listId, chatId));
    }
}
