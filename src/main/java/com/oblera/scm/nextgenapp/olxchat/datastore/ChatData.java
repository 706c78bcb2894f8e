package com.oblera.scm.nextgenapp.olxchat.datastore;

import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatStatusMessage;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

/**
 * The user's chat list as last loaded. A message received for a listed chat updates it in place
 * (ChatDataUpdated); anything it cannot place makes it stale (ChatDataNeedsUpdate).
 */
public class ChatData {

    private final ChatBus mChatBus;
    private List<Chat> mChats;
    private boolean mUpToDate;

    public ChatData(ChatBus chatBus) {
        mChatBus = chatBus;
        mChatBus.register(this);
    }

    /**
     * Null before the first load.
     */
    public List<Chat> getChats() {
        return mChats;
    }

    public void setChats(List<Chat> chats) {
        mChats = chats;
        mUpToDate = true;
    }

    public boolean isUpToDate() {
        return mUpToDate;
    }

    @Subscribe
    public void onMessageReceived(MessageReceivedMessage event) {
        Message message = event.getMessage();
        if (mChats != null) {
            for (Chat chat : mChats) {
                if (chat.getId().equals(message.getChatId())) {
                    chat.setLastMessage(message);
                    Collections.sort(mChats);
                    mChatBus.post(new ChatDataUpdated());
                    return;
                }
            }
        }
        needsUpdate();
    }

    @Subscribe
    public void onChatStatusChanged(ChatStatusMessage event) {
        if (event.getStatus() == ChatStatusMessage.Status.UPDATED) {
            needsUpdate();
        }
    }

    private void needsUpdate() {
        mUpToDate = false;
        mChatBus.post(new ChatDataNeedsUpdate());
    }

    public static class ChatDataUpdated {
    }

    public static class ChatDataNeedsUpdate {
    }
}
