package com.oblera.scm.nextgenapp.tracking.messages.drawer;

/**
 * Empty message type whose no-argument constructor leaves nothing to initialise.
 */
public class UserDetailMenuClickedMessage {

    public UserDetailMenuClickedMessage() {

    }
}
