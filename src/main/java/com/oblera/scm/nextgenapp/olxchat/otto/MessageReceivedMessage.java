package com.oblera.scm.nextgenapp.olxchat.otto;

import com.oblera.scm.nextgenapp.olxchat.model.Message;

/**
 * A message from the other side of a chat came over the socket.
 */
public class MessageReceivedMessage {

    private final Message mMessage;

    public MessageReceivedMessage(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
