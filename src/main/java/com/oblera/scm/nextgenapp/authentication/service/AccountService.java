package com.oblera.scm.nextgenapp.authentication.service;

/**
 * The session as the screens outside sign in use it.
 */
public interface AccountService {

    void signOut();
}
