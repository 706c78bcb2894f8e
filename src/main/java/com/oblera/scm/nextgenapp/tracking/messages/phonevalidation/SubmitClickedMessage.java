/*
 * Empty message: subscribers can tell it apart only by its type.
 */
package com.oblera.scm.nextgenapp.tracking.messages.phonevalidation;

public class SubmitClickedMessage {
}
