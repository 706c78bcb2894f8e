package com.oblera.scm.nextgenapp;

import android.os.Bundle;

import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;

/**
 * A host that gives its list screens their list manager, chosen by the screen's arguments.
 */
public interface RemoteListManagerProvider {

    RemoteListManager getRemoteListManager(Bundle bundle);
}
