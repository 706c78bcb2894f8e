/*
 * Marks a click on the button that opens the region chooser; it carries no data.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

public class OpenRegionChooserButtonClickedMessage {
    public OpenRegionChooserButtonClickedMessage() {
    }
}
