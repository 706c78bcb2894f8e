/*
 * Keeps an email and a password and turns them into an HTTP Basic Authorization value on each
 * call.
 */
package com.oblera.scm.nextgenapp.models.internal;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Email and password, as HTTP Basic credentials.
 */
public class BasicAuthToken implements AuthToken {

    private final String mEmail;
    private final String mPassword;

    public BasicAuthToken(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

    @Override
    public Type getType() {
        return Type.BASIC;
    }

    @Override
    public String generateToken() {
        // Joins the email and password with a colon and encodes them as UTF-8 bytes before Base64;
        // NO_WRAP keeps the result on one line, as a header value needs.
        byte[] credentials = (mEmail + ":" + mPassword).getBytes(Charset.forName("UTF-8"));
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }
}
