/*
 * Maps activity classes to launch intents for the phone-validation flow, building each intent from
 * the held activity and, for ad insertion, the site config.
 */
package com.oblera.scm.nextgenapp.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation.RequirePhoneActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.config.SiteConfig;

public class PhoneValidationIntentProvider implements NavigationIntentProvider {
    private final FragmentActivity mFragmentActivity;
    private final SiteConfig mSiteConfig;

    public PhoneValidationIntentProvider(FragmentActivity fragmentActivity, SiteConfig config) {
        mFragmentActivity = fragmentActivity;
        mSiteConfig = config;
    }

    @Override
    public Intent intentFor(Class activityClass) {
        // LoginActivity and RequirePhoneActivity get their own intents, and every other class
        // falls back to the ad-insertion screen with the site's required account fields. For
        // example, intentFor(FetchAccountActivity.class) returns an InsertAdActivity intent. A
        // null class throws NullPointerException on equals.
        return activityClass.equals(LoginActivity.class)
                ? LoginActivity.newIntent(mFragmentActivity)
                : activityClass.equals(RequirePhoneActivity.class)
                    ? RequirePhoneActivity.newIntent(mFragmentActivity)
                    : InsertAdActivity.newIntent(mFragmentActivity,
                            mSiteConfig.getAdInsertionRequiredAccountFields());
    }
}
