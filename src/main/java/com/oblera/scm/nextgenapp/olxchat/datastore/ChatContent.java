package com.oblera.scm.nextgenapp.olxchat.datastore;

import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation as this device holds it: the chat and its messages, oldest first.
 */
public class ChatContent {

    private Chat mChat;
    private final List<Message> mMessages = new ArrayList<>();

    public Chat getChat() {
        return mChat;
    }

    public void setChat(Chat chat) {
        mChat = chat;
    }

    /**
     * The list itself: the conversation's adapter shows it.
     */
    public List<Message> getMessages() {
        return mMessages;
    }

    /**
     * Adds the message unless one with its id is already there; answers whether it was added.
     */
    public boolean addMessage(Message message) {
        for (Message held : mMessages) {
            if (held.getId() != null && held.getId().equals(message.getId())) {
                return false;
            }
        }
        return mMessages.add(message);
    }
}
