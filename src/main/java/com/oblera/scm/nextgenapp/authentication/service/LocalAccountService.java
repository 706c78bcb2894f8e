package com.oblera.scm.nextgenapp.authentication.service;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;

/**
 * The session of this device, kept by AccountManager, which tells the bus of each change.
 */
public class LocalAccountService implements AccountService {

    private final AccountManager mAccountManager;

    public LocalAccountService(AccountManager accountManager, MessageBus messageBus) {
        mAccountManager = accountManager;
    }

    @Override
    public void signOut() {
        mAccountManager.signOut();
    }
}
