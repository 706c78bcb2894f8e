package com.oblera.scm.nextgenapp.ui.listeners;

/**
 * Called when the user dismissed a dialog.
 */
public interface DismissCallback {

    void onUserDismissedDialog();
}
