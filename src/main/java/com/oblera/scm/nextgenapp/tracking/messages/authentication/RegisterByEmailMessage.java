/*
 * Marks a registration by email; it holds no data, so the type alone carries the event.
 */
package com.oblera.scm.nextgenapp.tracking.messages.authentication;

public class RegisterByEmailMessage {

    public RegisterByEmailMessage() {
        // Empty
    }

}
