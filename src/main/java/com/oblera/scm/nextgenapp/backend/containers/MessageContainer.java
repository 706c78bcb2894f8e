/*
 * Holds the four reply fields exactly as given, with getters only, so a container never changes
 * after it is built.
 */
package com.oblera.scm.nextgenapp.backend.containers;

/**
 * What a user typed into a reply to an ad.
 */
public class MessageContainer {

    private final String mName;
    private final String mEmail;
    private final String mPhone;
    private final String mMessage;

    /**
     * No field is checked, so null or empty values are kept as they were passed.
     */
    public MessageContainer(String name, String email, String phone, String message) {
        mName = name;
        mEmail = email;
        mPhone = phone;
        mMessage = message;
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

    public String getMessage() {
        return mMessage;
    }
}
