/*
 * Keeps the chat list in `ChatData` and performs fetch and delete requests through `ChatApi`. It
 * reports every outcome to the presenter through `PresenterModelContract`. `setPresenter` must be
 * called before `init` or any request, since each of them calls the presenter. A 401 response on
 * either request is routed to `onHttpUnauthorized`. Two bus subscriber methods let `ChatData`
 * events trigger a redraw or a refetch, but only while the owner has registered this object on the
 * chat bus.
 */
package com.oblera.scm.nextgenapp.olxchat.chatlist;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatData;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatUnreadStatusStorage;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkResponse;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCustomizableCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCustomizableParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseFailureCustomCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.network.dto.ChatListDTO;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatStatusMessage;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

public class ChatListModel implements ChatListContract.ModelContract {

    /**
     * Sent with every list and delete request.
     */
    private String mAuthHeader;
    private ChatApi mChatApi;
    private ChatData mChatData;

    private ChatUnreadStatusStorage mChatUnreadStatusStorage;
    private MessageBus mMessageBus;
    private ChatBus mChatBus;

    private ChatListContract.PresenterModelContract mPresenter;

    public ChatListModel(String authHeader, ChatApi chatApi, ChatData chatData, ChatUnreadStatusStorage chatUnreadStatusStorage, MessageBus messageBus, ChatBus chatBus) {
        mAuthHeader = authHeader;
        mChatApi = chatApi;
        mChatData = chatData;
        mChatUnreadStatusStorage = chatUnreadStatusStorage;
        mMessageBus = messageBus;

        mChatBus = chatBus;
    }

    @Override
    public void init() {
        // Only when `ChatData` already holds a list are the cached chats delivered; otherwise no
        // presenter callback fires here.
        List<Chat> chats = getChats();
        if (chats != null)
            mPresenter.onChatListLoaded(chats);
    }

    @Override
    public void setPresenter(ChatListContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateChatList() {

        // An up-to-date cache only triggers a redraw; otherwise the list is fetched from the
        // network.
        if (mChatData.isUpToDate()) {
            mPresenter.onChatListUpdated();
        } else {
            requestChatList();
        }
    }

    @Override
    public void requestChatList() {
        // The presenter hears about the start before the request is issued, so it can show
        // progress first.
        mPresenter.onChatListRequestStarted();

        NetworkResponseCustomizableParsedCallback<ChatListDTO> callback = new NetworkResponseCustomizableParsedCallback<>(new NetworkResponseParsedCallback<ChatListDTO>() {
            @Override
            public void requestSuccess(ChatListDTO chatListModel) {

                List<Chat> chats = chatListModel.getChats();
                // Sorts in place by `Chat`'s natural ordering before storing. The presenter then
                // receives the list read back from `ChatData`.
                Collections.sort(chats);

                mChatData.setChats(chats);

                mPresenter.onChatListLoaded(getChats());
            }

            @Override
            public void requestFailure(NetworkError error) {
                NetworkResponse networkResponse = error.getResponse();

                // Reported as the status code in text, such as "500", or "null response" when the
                // error carries no response.
                String httpError = "null response";

                if (networkResponse != null)
                    httpError = String.valueOf(networkResponse.getStatus());

                mPresenter.onChatListRequestError(httpError);
            }

        });

        // Status 401 gets its own handler, which reports an unauthorized session to the presenter.
        callback.setCallbackForFailureStatusCode(401, buildCustomCallbackForUnauthorized());

        mChatApi.getChatList(mAuthHeader, callback);
    }

    /**
     * A fresh handler is built for each request; it ignores the status and error details and only
     * notifies the presenter.
     */
    private NetworkResponseFailureCustomCallback buildCustomCallbackForUnauthorized() {
        return new NetworkResponseFailureCustomCallback() {
            @Override
            public void onRequestFailureWithStatusCode(Integer status, NetworkError error) {
                mPresenter.onHttpUnauthorized();
            }
        };
    }


    @Override
    public void requestChatDeletion(final Chat chat) {

        mPresenter.onChatDeletionRequestStarted();

        NetworkResponseCustomizableCallback callback = new NetworkResponseCustomizableCallback(new NetworkResponseCallback() {
            @Override
            public void requestSuccess() {

                // On success, the deletion is tracked, the chat's unread status is removed, and a
                // DELETED status is posted on the chat bus, all before the local list changes.
                tagDeleteChatUpsightEvent(EventType.CHAT_DELETE_SUCCESSFUL, chat.getId());

                mChatUnreadStatusStorage.removeChatFromStorage(chat);

                ChatStatusMessage chatStatusMessage = new ChatStatusMessage(ChatStatusMessage.Status.DELETED);
                mChatBus.post(chatStatusMessage);

                // The index is taken before removal so the presenter gets the removed row's
                // position. For example, deleting B from [A, B, C] yields 1, leaves [A, C] and
                // calls `onChatDeleted(1)`. If the chat is not found (index -1), this is reported
                // as a deletion failure even though the server call succeeded.
                int positionOfDeletedChat = getChats().indexOf(chat);

                if (positionOfDeletedChat < 0) {
                    mPresenter.onChatDeletionFailed();
                } else {
                    // Removes from the list that `ChatData` returns. `remove(Object)` and
                    // `indexOf` both match by `equals`.
                    getChats().remove(chat);

                    mPresenter.onChatDeleted(positionOfDeletedChat);
                    // After the last chat is removed, the presenter is additionally told that the
                    // list is now empty.
                    if (getChats().isEmpty())
                        mPresenter.onChatDeletionClearingList();
                }
            }

            @Override
            public void requestFailure(NetworkError error) {
                // A network failure is tracked and reported; the local list and unread status stay
                // unchanged.
                tagDeleteChatUpsightEvent(EventType.CHAT_DELETE_UNSUCCESSFUL, chat.getId());
                mPresenter.onChatDeletionFailed();
            }
        });

        callback.setCallbackForFailureStatusCode(401, buildCustomCallbackForUnauthorized());
        mChatApi.deleteChat(mAuthHeader, chat.getId(), callback);
    }

    private List<Chat> getChats() {
        return mChatData.getChats();
    }

    /**
     * Posts a tracking event carrying the chat ID on the app-wide `MessageBus`, not on the chat
     * bus.
     */
    private void tagDeleteChatUpsightEvent(EventType eventType, String chatId) {
        EventMessage eventMessage = new EventBuilder().setEventType(eventType)
                .setChatId(chatId)
                .build();

        mMessageBus.post(eventMessage);
    }

    @Override
    public boolean hasChatList() {
        // False both when no list has been loaded (null) and when the list is empty.
        return getChats() != null && !getChats().isEmpty();
    }

    @Override
    public boolean isUnread(Chat chat) {
        return mChatUnreadStatusStorage.hasUnreadMessages(chat);
    }

    @Override
    public Chat getChat(int chatItemPosition) {
        // Out-of-range or negative positions return null instead of throwing; for example,
        // position 3 in a three-item list gives null.
        if (getChats() != null && chatItemPosition >= 0 && chatItemPosition < getChats().size()) {
            Chat chat = getChats().get(chatItemPosition);
            return chat;
        }
        return null;
    }

    /**
     * Otto subscriber; it runs only while this model is registered on the bus.
     */
    @Subscribe
    public void onChatDataUpdated(ChatData.ChatDataUpdated event) {
        mPresenter.onChatListUpdated();
    }

    @Subscribe
    public void onChatDataNeedsUpdate(ChatData.ChatDataNeedsUpdate event) {
        // Reuses `updateChatList`, so this either just redraws or fetches, depending on
        // `ChatData.isUpToDate`.
        updateChatList();
    }
}
