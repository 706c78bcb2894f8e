package com.oblera.scm.nextgenapp.backend.bus.messages;

/**
 * The outcome of a sign-in with a social network (Facebook): its access token, or null when the
 * user cancelled or the sign-in failed, and the user's email when it is known.
 */
public class SocialSessionMessage implements Message {
    private final String mToken;
    private final String mMail;

    public SocialSessionMessage(String token, String mail) {
        mToken = token;
        mMail = mail;
    }

    public String getToken() {
        return mToken;
    }

    public String getMail() {
        return mMail;
    }
}
