/*
 * Marks confirmation of an inserted phone number; it has no fields, so only its type conveys
 * meaning.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adinsertion;

public class PhoneInsertedConfirmationMessage {
    public PhoneInsertedConfirmationMessage() {
    }
}
