package com.oblera.scm.nextgenapp.olxchat.datastore;

import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversations opened in this session by id, kept current with the messages received.
 */
public class ChatConversationsMap {

    private final Map<String, ChatContent> mContents = new HashMap<>();

    public ChatContent getChatContent(String conversationId) {
        ChatContent content = mContents.get(conversationId);
        if (content == null) {
            content = new ChatContent();
            mContents.put(conversationId, content);
        }
        return content;
    }

    @Subscribe
    public void onMessageReceived(MessageReceivedMessage event) {
        Message message = event.getMessage();
        ChatContent content = mContents.get(message.getChatId());
        if (content != null) {
            content.addMessage(message);
        }
    }
}
