/*
 * Marks a login by Facebook; it holds no data, so the type alone carries the event.
 */
package com.oblera.scm.nextgenapp.tracking.messages.authentication;

public class LoginByFacebookMessage {

    public LoginByFacebookMessage() {
        // Empty
    }

}
