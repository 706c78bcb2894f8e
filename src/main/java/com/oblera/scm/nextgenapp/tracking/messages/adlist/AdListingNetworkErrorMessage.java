/*
 * Signals that loading an ad listing failed with a network error; it carries no fields.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

public class AdListingNetworkErrorMessage {
    public AdListingNetworkErrorMessage() {
    }
}
