/*
 * Marks a click on the button that opens the category chooser; it carries no data.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

public class OpenCategoryChooserButtonClickedMessage {
    public OpenCategoryChooserButtonClickedMessage() {
    }
}
