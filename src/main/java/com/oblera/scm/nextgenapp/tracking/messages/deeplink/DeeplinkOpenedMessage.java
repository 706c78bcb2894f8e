/*
 * Holds a host and a query string set by the constructor. The fields are not final, but no method
 * here reassigns them.
 */
package com.oblera.scm.nextgenapp.tracking.messages.deeplink;

public class DeeplinkOpenedMessage {

    private String mHost;
    private String mQuery;

    public DeeplinkOpenedMessage(String host, String query) {
        mHost = host;
        mQuery = query;
    }

    public String getHost() {
        return this.mHost;
    }

    public String getQuery() {
        return this.mQuery;
    }
}
