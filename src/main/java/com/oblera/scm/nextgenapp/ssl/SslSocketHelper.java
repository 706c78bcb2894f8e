package com.oblera.scm.nextgenapp.ssl;

import android.content.Context;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS set-up of the app's connections: the platform's trusted certificates and host checks.
 */
public class SslSocketHelper {

    public static SSLSocketFactory getSslSocketFactory(Context context) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public static HostnameVerifier getHostNameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
