package com.oblera.scm.nextgenapp.models.internal;

/**
 * What a user who is not signed in gave in a reply, kept to fill the next reply in.
 */
public class NotLoggedUserData {

    private final String mName;
    private final String mEmail;
    private final String mPhone;

    public NotLoggedUserData(String name, String email, String phone) {
        mName = name;
        mEmail = email;
        mPhone = phone;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhone() {
        return mPhone;
    }
}
