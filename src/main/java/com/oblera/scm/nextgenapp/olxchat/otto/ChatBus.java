package com.oblera.scm.nextgenapp.olxchat.otto;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;

/**
 * The chat's own bus. Like the app's, it delivers on the main thread, so the socket can post from
 * its own thread.
 */
public class ChatBus extends MessageBus {

    private static final ChatBus sInstance = new ChatBus();

    public static ChatBus getInstance() {
        return sInstance;
    }
}
