/*
 * No fields; only its type tells subscribers what happened.
 */
package com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation;

public class ReturnMessage {
}
