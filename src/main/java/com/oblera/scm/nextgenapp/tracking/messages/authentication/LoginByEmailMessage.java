/*
 * Marks a login by email; it holds no data, so the type alone carries the event.
 */
package com.oblera.scm.nextgenapp.tracking.messages.authentication;

public class LoginByEmailMessage {

    public LoginByEmailMessage() {
        // Empty
    }

}
