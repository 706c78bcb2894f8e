/*
 * Signals that an ad listing came back empty; it holds no data.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

public class AdListingEmptyMessage {
    public AdListingEmptyMessage() {
    }
}
