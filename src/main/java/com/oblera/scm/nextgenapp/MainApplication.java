package com.oblera.scm.nextgenapp;

import android.app.Application;
import android.content.Intent;

import com.oblera.scm.nextgenapp.backend.bus.messages.AccountStatusChangedMessage;
import com.oblera.scm.nextgenapp.backend.managers.PreferencesManager;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.AccountApiModel;
import com.oblera.scm.nextgenapp.olxchat.OLXChat;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.push.ChatPushHandler;
import com.oblera.scm.nextgenapp.olxchat.socket.ChatReceiverService;
import com.oblera.scm.nextgenapp.utils.ForegroundDetector;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.squareup.otto.Subscribe;

/**
 * The app: reads its server setting, then starts the managers and the loading of the first data.
 * It keeps the chat of the signed-in user, built again on each sign in and sign out.
 */
public class MainApplication extends Application {

    private ForegroundDetector mForegroundDetector;
    private OLXChat mOlxChat;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigContainer.getConfig().load(this);
        mForegroundDetector = new ForegroundDetector(this);
        StartupManager.getInstance().initiate(this);
        // Otto finds the handlers of the registered object's own class only, so they sit in an
        // object of their own.
        M.getMessageBus().register(new Object() {
            @Subscribe
            public void onAccountStatusChanged(AccountStatusChangedMessage message) {
                if (!message.isUpdated()) {
                    rebuildOlxChat();
                }
            }
        });
    }

    /**
     * The chat of the signed-in user, or null when no one is signed in.
     */
    public OLXChat getOlxChatInstance() {
        if (mOlxChat == null && M.getAccountManager() != null && M.getAccountManager().isSignedIn()) {
            AccountApiModel session = M.getAccountManager().getAccountApiModel();
            String accountId = M.getAccountManager().getAccountId();
            mOlxChat = new OLXChat(session.tokenType + " " + session.accessToken, Integer.parseInt(accountId),
                    new PreferencesManager(this), new ChatPushHandler(this, accountId), mForegroundDetector,
                    ChatBus.getInstance(), JsonMapper.getInstance());
            mForegroundDetector.addListener(mOlxChat);
            // The chat's screens ask for the socket on the app's bus.
            M.getMessageBus().register(mOlxChat);
            startService(new Intent(this, ChatReceiverService.class));
            mOlxChat.start();
        }
        return mOlxChat;
    }

    private void rebuildOlxChat() {
        if (mOlxChat != null) {
            mOlxChat.disconnectSocket();
            mForegroundDetector.removeListener(mOlxChat);
            M.getMessageBus().unregister(mOlxChat);
            mOlxChat.unregisterInBus(mOlxChat);
            mOlxChat.unregisterInBus(mOlxChat.getChatUnreadStatusStorage());
            mOlxChat.unregisterInBus(mOlxChat.getChatData());
            mOlxChat = null;
        }
        getOlxChatInstance();
    }
}
