/*
 * Last step of the phone-validation chain: starts the account-fetch screen for a result under
 * request code 1043, building the intent from the application context. It never calls mNextStep,
 * so steps appended after it do not run from here.
 */
package com.oblera.scm.nextgenapp.navigation;

import android.support.v4.app.FragmentActivity;

import com.oblera.scm.nextgenapp.admanagement.adinsertion.fetchaccount.FetchAccountActivity;

public class RequirePhoneStep extends NavigationStep {
    private final FragmentActivity mFragmentActivity;

    public RequirePhoneStep(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    @Override
    public void navigate() {
        mFragmentActivity.startActivityForResult(FetchAccountActivity
                    .newIntent(mFragmentActivity.getApplicationContext()),
                1043);
    }
}
