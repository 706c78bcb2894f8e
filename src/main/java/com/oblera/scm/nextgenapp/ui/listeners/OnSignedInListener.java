package com.oblera.scm.nextgenapp.ui.listeners;

/**
 * A screen that reacts when the user has signed in.
 */
public interface OnSignedInListener {

    void onSignedIn();
}
