/*
 * Mediates between a chat list model, a view and the hosting fragment. View callbacks (taps, long
 * taps, pull to refresh, retry) become model requests, fragment navigation, analytics calls and
 * tracking events posted on the message bus. Model callbacks (list loaded, request error, deletion
 * progress) decide which layout, dialog or notification the view shows. The presenter keeps no
 * list of its own: it asks the model for a chat by position and whether a list is already loaded.
 */
package com.oblera.scm.nextgenapp.olxchat.chatlist;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.OpenWebSocketMessage;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.tracking.EventType;

import java.util.List;

public class ChatListPresenter implements ChatListContract.PresenterFragmentContract,
        ChatListContract.PresenterModelContract, ChatListContract.PresenterViewContract {

    private ChatListContract.ModelContract mModel;
    private ChatListContract.ViewContract mView;
    private ChatListContract.FragmentContract mFragment;
    private final MessageBus mMessageBus;
    private ChatListAnalyticsTracker mAnalyticsTracker;

    public ChatListPresenter(ChatListContract.ModelContract model,
                             ChatListContract.ViewContract view,
                             ChatListContract.FragmentContract fragment,
                             MessageBus messageBus,
                             ChatListAnalyticsTracker analyticsTracker) {

        mModel = model;
        mView = view;
        mFragment = fragment;
        mMessageBus = messageBus;
        mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void onResume() {
        mModel.updateChatList();
    }

    @Override
    public void onChatListItemClick(int position) {
        // getChat can yield null for a position with no chat, and then the tap is ignored
        // entirely, with no tracking and no navigation.
        Chat chat = mModel.getChat(position);
        if (chat != null) {
            mAnalyticsTracker.onChatPageClick(chat.getListId(), chat.getId());
            mFragment.showChat(chat);
            mMessageBus.post(new EventBuilder()
                    .setEventType(EventType.CHATLIST_TAP_OPEN_CHAT)
                    .setChatId(chat.getId())
                    .build()
            );
        }
    }

    @Override
    public void onChatListItemLongClick(int position) {
        Chat chat = mModel.getChat(position);
        if (chat != null){
            mView.showChatOperationsDialog(chat);
            // The delete-tap event is posted as soon as the dialog opens, before any answer.
            // Confirm or cancel later posts its own event through onDeleteChat or
            // onDeleteCanceled.
            postDeleteTrackingEvent(EventType.CHAT_DELETE_TAP, chat);
        }
    }

    @Override
    public void onDeleteChat(Chat chat) {
        // The confirm event is posted before deletion is requested. The deletion callbacks below
        // then drive the progress dialog, the item removal or the error message.
        postDeleteTrackingEvent(EventType.CHAT_DELETE_TAP_CONFIRM, chat);
        mModel.requestChatDeletion(chat);
    }

    @Override
    public void onDeleteCanceled(Chat chat) {
        postDeleteTrackingEvent(EventType.CHAT_DELETE_TAP_CANCEL, chat);
    }

    /**
     * chat must be non-null because getId is called on it; the long-tap path has already checked
     * this.
     */
    private void postDeleteTrackingEvent(EventType eventType, Chat chat) {
        EventMessage eventMessage = new EventBuilder()
                .setEventType(eventType)
                .setChatId(chat.getId())
                .build();
        mMessageBus.post(eventMessage);
    }

    @Override
    public void onInsertAnAdButtonClick() {
        mFragment.showAdInsertion();
    }

    @Override
    public boolean isChatUnread(Chat chat) {
        return mModel.isUnread(chat);
    }

    @Override
    public void onPullToRefresh() {
        // Pull to refresh records analytics and then refreshes. The retry button reuses refresh
        // without that analytics call.
        reportRefresh();
        refresh();
    }

    private void reportRefresh() {
        mAnalyticsTracker.onListRefreshClick();
    }

    @Override
    public void onRetryButtonClicked() {
        refresh();
    }

    private void refresh() {
        mModel.requestChatList();
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CHATLIST_CONTENT_REFRESH)
                .build());
    }

    @Override
    public void onChatDeletionRequestStarted() {
        mView.showDeletingChatProgressDialog();
    }

    @Override
    public void onChatDeleted(int chatPosition) {
        mView.dismissDeletingChatProgressDialog();
        mView.removeChat(chatPosition);
    }

    @Override
    public void onChatDeletionFailed() {
        mView.dismissDeletingChatProgressDialog();
        mView.showChatDeletionErrorMessage();
    }

    @Override
    public void onChatDeletionClearingList() {
        mView.showEmptyChatsLayout();
    }

    @Override
    public void onChatListRequestStarted() {
        // The full-screen progress layout appears only when no list is loaded yet. Otherwise the
        // current list stays on screen during the request.
        if (!mModel.hasChatList())
            mView.showProgress();
    }

    @Override
    public void onChatListLoaded(List<Chat> chats) {
        mView.setChats(chats);
        // An empty result shows the empty layout. A non-empty one shows the list and posts
        // OpenWebSocketMessage, so that message is sent only when at least one chat is loaded.
        if(chats.isEmpty()){
            mView.showEmptyChatsLayout();
        } else {
            mView.showListOfChats();
            mMessageBus.post(new OpenWebSocketMessage());
        }
    }

    @Override
    public void onChatListRequestError(String exceptionReason) {
        // With no list loaded, the error layout replaces the screen. With a list already shown, it
        // stays and only a short notification appears. Either way the reason goes to analytics.
        if (!mModel.hasChatList()) {
            mView.showErrorLayout();
        } else {
            mView.showErrorNotification();
        }
        mAnalyticsTracker.onListViewError(exceptionReason);
    }

    @Override
    public void onChatListUpdated() {
        mView.refreshChatList();
    }

    @Override
    public void onHttpUnauthorized() {
        mFragment.onHttpUnauthorized();
    }
}
