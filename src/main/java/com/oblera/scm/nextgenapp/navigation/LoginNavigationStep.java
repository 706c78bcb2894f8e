/*
 * Sends a user who is not signed in to the login screen, and otherwise hands control straight to
 * the next step in the chain.
 */
package com.oblera.scm.nextgenapp.navigation;

import android.support.v4.app.FragmentActivity;

import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;

public class LoginNavigationStep extends NavigationStep {
    private final FragmentActivity mFragmentActivity;
    private final AccountManager mAccountManager;
    private final int mRequestCode;
    private final NavigationIntentProvider mIntentProvider;

    public LoginNavigationStep(
            FragmentActivity fragmentActivity,
            AccountManager accountManager,
            NavigationIntentProvider intentProvider,
            int requestCode) {
        mFragmentActivity = fragmentActivity;
        mAccountManager = accountManager;
        mRequestCode = requestCode;
        mIntentProvider = intentProvider;
    }

    @Override
    public void navigate() {
        // When signed in, the next step runs at once in the same call, so mNextStep must already
        // be set or this throws NullPointerException. When not signed in, the chain stops here,
        // and the login result comes back to the activity's onActivityResult under mRequestCode.
        if (!mAccountManager.isSignedIn()) {
            mFragmentActivity.startActivityForResult(
                    mIntentProvider.intentFor(LoginActivity.class), mRequestCode);
        }
        else {
            mNextStep.navigate();
        }
    }
}
