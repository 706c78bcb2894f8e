/*
 * Central chat facade: holds the auth header and sender id, owns the chat data stores, and drives
 * the chat socket by posting action events on the chat bus. The constructor registers itself and
 * two stores on the bus and may start push device registration. The socket connects only when chat
 * has been shown before and the app is in the foreground; this is checked by start, foreground
 * changes and network reconnects, while the first open request connects directly. It disconnects
 * on going to the background or losing the network, and mSocketConnected mirrors socket status
 * messages from the bus.
 */
package com.oblera.scm.nextgenapp.olxchat;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oblera.scm.nextgenapp.backend.bus.messages.NetworkStatusChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.OpenWebSocketMessage;
import com.oblera.scm.nextgenapp.backend.managers.PreferencesManager;
import com.oblera.scm.nextgenapp.olxchat.chat.ChatActivity;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatContent;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatConversationsMap;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatData;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatUnreadStatusStorage;
import com.oblera.scm.nextgenapp.olxchat.listener.OnShowChatListener;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateChatError;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.otto.WebSocketStatusMessage;
import com.oblera.scm.nextgenapp.olxchat.push.ChatPushHandler;
import com.oblera.scm.nextgenapp.olxchat.socket.ChatReceiverService;
import com.oblera.scm.nextgenapp.utils.ForegroundDetector;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.squareup.otto.Subscribe;

public class OLXChat implements ForegroundDetector.OnChangeListener {
    @NonNull
    private String mAuthHeader;
    private int mSenderId;
    private PreferencesManager mPreferencesManager;
    private ChatPushHandler mChatPushHandler;
    private ForegroundDetector mForegroundDetector;
    /**
     * Changed only by onSocketStatusChanged; true only while the last status seen was OPENED.
     */
    private boolean mSocketConnected = false;

    private ChatUnreadStatusStorage mChatUnreadStatusStorage;
    private ChatConversationsMap mChatConversationsMap;
    private ChatData mChatData;

    @NonNull
    private ChatBus mChatBus;

    public OLXChat(
            @NonNull String authHeader,
            int senderId,
            PreferencesManager preferencesManager,
            ChatPushHandler chatPushHandler,
            ForegroundDetector foregroundDetector,
            ChatBus bus,
            JsonMapper jsonMapper) {
        mAuthHeader = authHeader;
        mSenderId = senderId;
        mChatBus = bus;
        mChatData = new ChatData(mChatBus);
        mPreferencesManager = preferencesManager;
        mChatPushHandler = chatPushHandler;
        mForegroundDetector = foregroundDetector;
        mChatUnreadStatusStorage = new ChatUnreadStatusStorage(preferencesManager, jsonMapper);

        // Registering here connects the @Subscribe handlers below to network, open-socket and
        // socket-status messages.
        mChatBus.register(this);
        mChatBus.register(mChatUnreadStatusStorage);
        // Runs during construction, and the device id is captured first so the success or failure
        // callback reports the same id to the push handler.
        registerPushMessagingDeviceId();

        mChatConversationsMap = new ChatConversationsMap();
        mChatBus.register(mChatConversationsMap);
    }

    public void start() {
        // Both conditions must hold: no socket before chat has ever been shown, and none while in
        // the background. Otherwise this does nothing and does not disconnect.
        boolean hasShownAlready = mPreferencesManager.hasShownChatBefore();
        if (hasShownAlready && mForegroundDetector.isForeground()) {
            connectSocket();
        }
    }

    private void registerPushMessagingDeviceId () {
        if (mChatPushHandler.shouldStartDeviceRegistrationRequest()) {
            final String deviceId = mChatPushHandler.getDeviceId();
            ChatApi.getInstance().registerDevice(mAuthHeader, deviceId,
                    new NetworkResponseCallback() {
                        @Override
                        public void requestSuccess() {
                            mChatPushHandler.onDeviceIdRegistrationSuccessful(deviceId);
                        }

                        @Override
                        public void requestFailure(NetworkError error) {
                            mChatPushHandler.onDeviceIdRegistrationFailure(deviceId);
                        }
                    });
        }
    }

    /**
     * Only the action code in the event separates this from disconnectSocket, which posts 1; the
     * bus delivers the event to the receiver service's subscribers.
     */
    public void connectSocket() {
        final ChatReceiverService.ChatServiceActionEvent event =
                new ChatReceiverService.ChatServiceActionEvent(0);
        mChatBus.post(event);
    }

    public void disconnectSocket() {
        final ChatReceiverService.ChatServiceActionEvent event =
                new ChatReceiverService.ChatServiceActionEvent(1);
        mChatBus.post(event);
    }

    public void showChat(@NonNull Context context, @NonNull String conversationId) {
        ChatActivity.start(context, mAuthHeader, mSenderId, conversationId);
    }

    public void showChat(@NonNull Context context, @NonNull Chat chat) {
        ChatActivity.start(context, mAuthHeader, mSenderId, chat);
    }

    /**
     * Asks the server to create a chat for the listing. The listener hears fetching started first,
     * then either success with the chat, which is then opened, or an error.
     */
    public void showChat(final Context context, final int listingId, @NonNull final OnShowChatListener showChatListener) {
        showChatListener.onChatFetchingStarted();
        ChatApi.getInstance().createChat(mAuthHeader, listingId, new NetworkResponseParsedCallback<Chat>() {
            @Override
            public void requestSuccess(@NonNull Chat response) {
                showChatListener.onChatFetchingSuccessful(response);
                OLXChat.this.showChat(context, response);
            }

            @Override
            public void requestFailure(NetworkError error) {
                // With a null error or no HTTP response the generic error is reported; any status
                // other than 409 is parsed into a specific CreateChatError.
                if (error != null && error.getResponse() != null) {
                    // A conflict response carries the already existing chat in its body
                    if (error.getResponse().getStatus() == 409) {
                        // The chat from the conflict body is reported and opened like a new one,
                        // so the listener cannot tell the two cases apart.
                        Chat chat = error.getBodyAs(Chat.class);
                        showChatListener.onChatFetchingSuccessful(chat);
                        OLXChat.this.showChat(context, chat);
                    }
                    else {
                        showChatListener.onChatFetchError(CreateChatError.parse(error));
                    }
                }
                else {
                    showChatListener.onChatFetchError(CreateChatError.GENERIC);
                }
            }
        });
    }

    public ChatUnreadStatusStorage getChatUnreadStatusStorage() {
        return mChatUnreadStatusStorage;
    }

    public ChatData getChatData() {
        return mChatData;
    }

    @NonNull
    public String getAuthHeader() {
        return mAuthHeader;
    }

    public boolean isSocketConnected() {
       return mSocketConnected;
    }

    public void registerInBus(@NonNull Object subscriber) {
        mChatBus.register(subscriber);
    }

    public void unregisterInBus(@NonNull Object subscriber) {
        mChatBus.unregister(subscriber);
    }

    /**
     * Network changes are ignored while in the background. On reconnect the socket opens only if
     * chat was shown before and the last status was not OPENED; on loss it is disconnected without
     * checking the status.
     */
    @Subscribe
    public void onNetworkStateChanged(NetworkStatusChangedMessage statusChangedMessage) {
        if (mForegroundDetector.isForeground()) {
            if (statusChangedMessage.isConnected()) {
                if (mPreferencesManager.hasShownChatBefore() && !isSocketConnected()) {
                    connectSocket();
                }
            } else {
                disconnectSocket();
            }
        }
    }

    /**
     * The first request marks chat as shown and connects without checking the foreground; later
     * requests do nothing because the flag stays set.
     */
    @Subscribe
    public void onRequestToOpenWebSocket(OpenWebSocketMessage message) {
        if (!mPreferencesManager.hasShownChatBefore()) {
            mPreferencesManager.setShownChatBefore(true);
            connectSocket();
        }
    }

    @Override
    public void onBecameForeground() {
        // Reuses start, so coming back to the foreground reconnects only if chat was shown before.
        start();
    }

    @Override
    public void onBecameBackground() {
        disconnectSocket();
    }

    @Subscribe
    public void onSocketStatusChanged(WebSocketStatusMessage socketStatusMessage) {
        mSocketConnected = socketStatusMessage.getStatus() == WebSocketStatusMessage.Status.OPENED;
    }

    /**
     * Looks the conversation up in the map that the constructor registered on the bus.
     */
    public ChatContent getChatContent(String conversationId) {
        return  mChatConversationsMap.getChatContent(conversationId);
    }
}
