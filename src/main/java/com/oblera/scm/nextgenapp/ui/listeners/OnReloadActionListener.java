package com.oblera.scm.nextgenapp.ui.listeners;

/**
 * A screen that reloads its content when asked to (a "try again" action).
 */
public interface OnReloadActionListener {

    void onReloadPetitionLaunched();
}
