/*
 * Holds no fields, so an instance signals nothing beyond its own type.
 */
package com.oblera.scm.nextgenapp.tracking.messages.drawer;

public class MyAccountMenuClickedMessage {

    public MyAccountMenuClickedMessage() {

    }
}
