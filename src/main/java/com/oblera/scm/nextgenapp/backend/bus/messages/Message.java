package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * Marks a class that is posted on the message bus.
 */
public interface Message {
}
