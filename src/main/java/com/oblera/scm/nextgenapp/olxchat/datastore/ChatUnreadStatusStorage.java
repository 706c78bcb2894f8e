package com.oblera.scm.nextgenapp.olxchat.datastore;

import com.fasterxml.jackson.core.type.TypeReference;
import com.oblera.scm.nextgenapp.backend.managers.PreferencesManager;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the chats with messages the user has not read, kept in the preferences as JSON. A
 * received message marks its chat; opening the conversation clears it.
 */
public class ChatUnreadStatusStorage {

    private static final String TAG = ChatUnreadStatusStorage.class.getSimpleName();

    private final PreferencesManager mPreferencesManager;
    private final JsonMapper mJsonMapper;
    private final Set<String> mUnreadChatIds = new HashSet<>();

    public ChatUnreadStatusStorage(PreferencesManager preferencesManager, JsonMapper jsonMapper) {
        mPreferencesManager = preferencesManager;
        mJsonMapper = jsonMapper;
        String stored = preferencesManager.loadChatUnreadStatus();
        try {
            if (stored != null) {
                mUnreadChatIds.addAll(jsonMapper.<Set<String>>readValue(stored, new TypeReference<Set<String>>() { }));
            }
        } catch (IOException e) {
            Logger.error(TAG, "Unable to read the unread chats", e);
        }
    }

    public boolean hasUnreadMessages(Chat chat) {
        return mUnreadChatIds.contains(chat.getId());
    }

    public void removeChatFromStorage(Chat chat) {
        markAsRead(chat.getId());
    }

    public void markAsRead(String chatId) {
        if (mUnreadChatIds.remove(chatId)) {
            save();
        }
    }

    @Subscribe
    public void onMessageReceived(MessageReceivedMessage event) {
        if (mUnreadChatIds.add(event.getMessage().getChatId())) {
            save();
        }
    }

    private void save() {
        try {
            mPreferencesManager.saveChatUnreadStatus(mJsonMapper.writeValueAsString(mUnreadChatIds));
        } catch (IOException e) {
            Logger.error(TAG, "Unable to keep the unread chats", e);
        }
    }
}
