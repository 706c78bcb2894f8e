/*
 * Runs the chat screen. It fills the header and fragment title from the model's chat and ad, and
 * it turns model callbacks about message loading, sending and user reporting into view state
 * changes. It also forwards user actions from the view and fragment to the model. Tracking goes to
 * two places: EventMessage objects posted on the MessageBus, and calls on ChatAnalyticsTracker.
 * Most tracking calls read the chat from the model each time and skip the event when it is null.
 * initialize must run first, because it sets the send button state and starts the first message
 * fetch.
 */
package com.oblera.scm.nextgenapp.olxchat.chat;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.OpenWebSocketMessage;
import com.oblera.scm.nextgenapp.olxchat.ChatAnalyticsTracker;
import com.oblera.scm.nextgenapp.olxchat.model.Ad;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateMessageError;
import com.oblera.scm.nextgenapp.tracking.EventType;

import java.util.List;

/**
 * Implements three contract interfaces, so the fragment, the model and the view each reach this
 * object through their own interface while sharing the fields below.
 */
public class ChatPresenter implements ChatContract.PresenterFragmentContract,
        ChatContract.PresenterModelContract,
        ChatContract.PresenterViewContract {

    private ChatContract.ModelContract mModel;
    private ChatContract.ViewContract mView;
    private ChatContract.FragmentContract mFragment;
    private final MessageBus mMessageBus;
    private ChatAnalyticsTracker mAnalyticsTracker;

    public ChatPresenter(ChatContract.ModelContract model,
                         ChatContract.ViewContract view,
                         ChatContract.FragmentContract fragment,
                         MessageBus messageBus,
                         ChatAnalyticsTracker analyticsTracker) {
        mModel = model;
        mView = view;
        mFragment = fragment;
        mMessageBus = messageBus;
        mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void initialize(boolean isNetworkOnline) {
        updateHeader(mModel.getAd());
        setFragmentTitle(mModel.getChat());
        if (isNetworkOnline) {
            mModel.requestMessagesFromChat();
            onNetworkConnected();
        } else {
            onNetworkDisconnected();
            onMessagesFetchingError("not connected");
        }
    }

    @Override
    public void onReportMenuButtonClicked() {
        mView.showReportOptions();
        postTrackingUserEvent(EventType.CHAT_TAP_REPORT_USER);
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onReportUserMenuItemClicked(chat.getListId(), chat.getId());
        }
    }

    @Override
    public void onViewAdMenuButtonClicked() {
        showAd();
        reportClickViewAd();
    }

    private void reportClickViewAd() {
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onViewAdButtonClicked(chat.getListId(), chat.getId());
        }
    }

    /**
     * A null ad hides the header. Otherwise title, price and photo are all set before showHeader,
     * so the header is filled before it becomes visible.
     */
    private void updateHeader(Ad ad) {
        if (ad != null) {
            String title = ad.getTitle();
            String price = ad.getPrice();
            String photoUrl = ad.getPhotoUrl();

            mView.setHeaderTitle(title);
            mView.setHeaderPrice(price);
            mView.setHeaderImageUrl(photoUrl);
            mView.showHeader();
        } else {
            mView.hideHeader();
        }
    }

    @Override
    public void onChatFetched(Chat chat) {
        updateHeader(chat.getAd());
        setFragmentTitle(chat);
    }

    /**
     * The contact name becomes the title only when chat, its ad and its contact are all present.
     * Otherwise the existing title is left unchanged.
     */
    private void setFragmentTitle(Chat chat) {
        if (chat != null && chat.getAd() != null && chat.getContact() != null) {
            mFragment.setTitle(chat.getContact().getName());
        }
    }

    @Override
    public void onChatFetchingError(String reason) {
        mView.hideHeader();
        reportPageError(reason);
    }

    private void reportPageError(String reason) {
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatPageErrorView(chat.getListId(), chat.getId(), reason);
        }
    }

    @Override
    public void onMessagesFromChatRequestStarted() {
        mView.showProgress();
    }

    @Override
    public void onMessagesFetched(List<Message> messagesList) {
        mView.setMessages(messagesList);
        mView.showMessagesList();
    }

    @Override
    public void onMessagesFetchingError(String reason) {
        mView.hideHeader();
        mView.showErrorLayout();
        reportPageError(reason);
    }

    @Override
    public void onMessageReceived(Message message) {
        mView.onMessageAdded();
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatReceiveMessageViewed(chat.getId(), message.getId());
        }
    }

    @Override
    public void onNetworkConnected() {
        mView.setSendEnabled(true);
    }

    @Override
    public void onNetworkDisconnected() {
        mView.setSendEnabled(false);
    }

    @Override
    public void onReportUserRequestStarted() {
        mView.showReportProgressDialog();
    }

    @Override
    public void onReportedUser() {
        mView.dismissReportingUserProgressDialog();
        mView.showReportSuccessMessage();
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatViewDenounceUser(chat.getListId(), chat.getId());
        }
    }

    @Override
    public void onReportUserRequestFailed(String reason) {
        mView.dismissReportingUserProgressDialog();
        mView.showReportErrorMessage();
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatViewReportUserFailed(chat.getListId(), chat.getId(), reason);
        }
    }

    @Override
    public void onSendMessageButtonClick(String messageText) {
        if (!messageText.trim().isEmpty()) {
            mView.clearInputField();
            mModel.requestCreateMessage(messageText);
            postTrackingUserEvent(EventType.CHAT_MESSAGE_TAP_SEND);
        }
    }

    @Override
    public void onResendMessage(Message message) {
        if (message != null) {
            mModel.requestResendMessage(message);
            postTrackingUserEvent(EventType.CHAT_TAP_RETRY_SEND_MESSAGE);
        }
    }

    @Override
    public void onReportFraudClicked() {
        postReportTrackingEvent(EventType.CHAT_REPORT_USER_FRAUD, mModel.getChat());
        String cause = mModel.getReportFraudCause();
        mView.showReportConfirmationDialog(cause);
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onReportByFraudClicked(chat.getListId(), chat.getId());
        }
    }

    @Override
    public void onReportSpamClicked() {
        postReportTrackingEvent(EventType.CHAT_REPORT_USER_SPAM, mModel.getChat());
        String cause = mModel.getReportSpamCause();
        mView.showReportConfirmationDialog(cause);
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onReportBySpamClicked(chat.getListId(), chat.getId());
        }
    }

    @Override
    public void onReportDisrespectfulBehaviorClicked() {
        postReportTrackingEvent(EventType.CHAT_REPORT_USER_BEHAVIOR, mModel.getChat());
        String cause = mModel.getReportDisrespectfulBehaviorCause();
        mView.showReportConfirmationDialog(cause);
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onReportDisrespectfulBehaviorClicked(chat.getListId(), chat.getId());
        }
    }

    /**
     * Bus events built here carry only the event type and chat id. With no chat, nothing is
     * posted.
     */
    private void postTrackingUserEvent(EventType eventType) {
        Chat chat = mModel.getChat();
        if (chat != null) {
            mMessageBus.post(new EventBuilder()
                    .setEventType(eventType)
                    .setChatId(chat.getId())
                    .build());
        }
    }

    @Override
    public void onReport(String cause) {
        postReportTrackingEvent(EventType.CHAT_REPORT_TAP_SEND, mModel.getChat());
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onConfirmReportUser(chat.getListId(), chat.getId(), cause);
        }
        mModel.requestReportUser(cause);
    }

    @Override
    public void onReportCanceled() {
        postReportTrackingEvent(EventType.CHAT_REPORT_USER_CANCEL, mModel.getChat());
    }

    /**
     * The chat is passed in by the caller, and the event also carries the contact's account id as
     * the reported id. Whenever chat is non-null, chat.getContact() must be non-null too.
     */
    private void postReportTrackingEvent(final EventType eventType, final Chat chat) {
        if (chat != null) {
            EventMessage eventMessage = new EventBuilder()
                    .setEventType(eventType)
                    .setChatId(chat.getId())
                    .setReportedId(chat.getContact().getAccountId())
                    .build();
            mMessageBus.post(eventMessage);
        }

    }

    @Override
    public boolean isCurrentUserTheAuthor(Message message) {
        return mModel.isAuthor(message);
    }

    @Override
    public void onRetryButtonClicked() {
        mModel.refreshData();
    }

    @Override
    public void onHeaderClicked() {
        postTrackingUserEvent(EventType.CHAT_TAP_HEADER);
        showAd();
        reportClickViewAd();
    }

    @Override
    public void onMessageSendingFailedAlertClicked() {
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatMessageRetryClicked(chat.getListId(), chat.getId());
        }
    }

    /**
     * The ad may be null. It is handed to the fragment as it is.
     */
    private void showAd() {
        Ad ad = mModel.getAd();
        mFragment.showAd(ad);
    }

    @Override
    public void onCreateMessageRequestStarted(Message message) {
        mView.onMessageAdded();

    }

    @Override
    public void onMessageCreated(Message message) {
        mView.refreshMessageList();
        mMessageBus.post(new OpenWebSocketMessage());
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatSendMessageViewed(chat.getListId(), chat.getId(), message.getId());
        }
    }

    @Override
    public void onMessageUpdated() {
        mView.refreshMessageList();
    }

    @Override
    public void onMessageCreationError(CreateMessageError error, String messageId) {
        mView.refreshMessageList();
        if (error == CreateMessageError.RECEIVER_IS_BANNED || error == CreateMessageError.RECEIVER_IS_BLOCKED_BY_YOU) {
            mView.showMessageSendingError();
        }
        Chat chat = mModel.getChat();
        if (chat != null) {
            mAnalyticsTracker.onChatSendMessageFailed(chat.getListId(), chat.getId(), messageId, error.name());
        }
    }

    @Override
    public void onChatAdReply(final int otherUserId,
                              final String listId,
                              final String chatId,
                              final String messageId) {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CHAT_AD_REPLY)
                .setChatId(chatId)
                .setAccountId(String.valueOf(otherUserId))
                .setMessageId(messageId)
                .setListId(listId)
                .build());
    }


}
