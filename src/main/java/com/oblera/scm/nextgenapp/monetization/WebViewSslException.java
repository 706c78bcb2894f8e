package com.oblera.scm.nextgenapp.monetization;

import android.net.http.SslError;

/**
 * An SSL error the checkout's web view got, for crash reports.
 */
public class WebViewSslException extends Exception {

    public WebViewSslException(SslError error) {
        super("SSL error " + error.getPrimaryError() + " at " + error.getUrl());
    }
}
