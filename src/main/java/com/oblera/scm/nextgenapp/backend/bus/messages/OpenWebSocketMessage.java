/*
 * Has no fields, so only the type of an instance carries meaning to its receiver.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

public class OpenWebSocketMessage {
    public OpenWebSocketMessage() {
    }
}
