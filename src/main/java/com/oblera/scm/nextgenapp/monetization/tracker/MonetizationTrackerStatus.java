package com.oblera.scm.nextgenapp.monetization.tracker;

/**
 * How loading the checkout went, as tracked.
 */
public enum MonetizationTrackerStatus {
    REQUEST_FAILED,
    SSL_ERROR,
    SUCCESS,
    MALFORMED_URI,
    CONFIG_NULL,
    WEB_VIEW_NOT_ENABLED
}
