/*
 * Builds and runs the phone-validation chain: login if needed, then the account-fetch screen.
 * addStep keeps the first step and appends each later one to that step's tail, and next starts the
 * chain from the first step.
 */
package com.oblera.scm.nextgenapp.navigation;

import android.support.v4.app.FragmentActivity;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.config.ConfigContainer;

public class PhoneValidationContext implements NavigationContext{
    public static String INTENT_KEY_PHONE_VALIDATED = "kPhoneValidated";
    public static String INTENT_KEY_PHONE_ALREADY_VALIDATED = "kPhoneAlreadyValidated";

    private NavigationStep mFirstStep;

    @Override
    public void addStep(NavigationStep nextStep) {
        if (mFirstStep == null) {
            mFirstStep = nextStep;
        } else {
            mFirstStep.setNextStep(nextStep);
        }
    }

    @Override
    public void next() {
        // Throws NullPointerException if no step was ever added.
        mFirstStep.navigate();
    }

    public static NavigationContext newInstance(FragmentActivity fragmentActivity) {
        NavigationContext phoneValidationContext = new PhoneValidationContext();
        NavigationIntentProvider navigationIntentProvider
                = new PhoneValidationIntentProvider(fragmentActivity,
                ConfigContainer.getConfig());
        // Both steps launch under request code 1043, so the calling activity sees the same code
        // whether login or the fetch screen returns.
        phoneValidationContext.addStep(new LoginNavigationStep(fragmentActivity,
                M.getAccountManager(),
                navigationIntentProvider, 1043));
        phoneValidationContext.addStep(new RequirePhoneStep(fragmentActivity));
        return phoneValidationContext;
    }
}
