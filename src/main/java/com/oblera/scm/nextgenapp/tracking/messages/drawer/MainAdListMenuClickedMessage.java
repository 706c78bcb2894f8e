/*
 * Stateless message class with an empty constructor, so its type is its only information.
 */
package com.oblera.scm.nextgenapp.tracking.messages.drawer;

public class MainAdListMenuClickedMessage {

    public MainAdListMenuClickedMessage() {

    }
}
