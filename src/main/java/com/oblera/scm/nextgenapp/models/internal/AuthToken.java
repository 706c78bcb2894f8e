package com.oblera.scm.nextgenapp.models.internal;

/**
 * Credentials sent in the Authorization header of a sign in or an account creation.
 */
public interface AuthToken {

    enum Type {
        BASIC, REGISTRATION, FACEBOOK
    }

    Type getType();

    String generateToken();
}
