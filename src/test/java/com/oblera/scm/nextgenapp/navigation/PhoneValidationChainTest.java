/*
 * Walks the sign-in and phone step that the ad form's validation chain runs. A signed-out caller
 * is sent to login. Once signed in, the caller is sent to the account fetch screen, which forwards
 * an account without a phone to the phone screen. A validated result from the phone screen makes
 * the fetch screen finish with RESULT_OK. Each step is read from the activity that the previous
 * step started.
 */
package com.oblera.scm.nextgenapp.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.fetchaccount.FetchAccountActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation.RequirePhoneActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in then phone chain that the ad form starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneValidationChainTest {

    @Before
    public void started() throws Exception {
        // The chain reads the account manager, so it only starts once the app reports full
        // initialization.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
    }

    private static String next(Activity activity) {
        // Takes, and so consumes, the next activity the caller started, returning its class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutUserSignsInFirstThenAnAccountWithoutPhoneIsAskedForOne() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhoneValidationContext.newInstance(caller).next();
        assertEquals(LoginActivity.class.getName(), next(caller));

        // A random address gives a fresh account on the shared server, one with no phone on file.
        String email = UUID.randomUUID() + "@example.com";
        TestApplication.getServer().createAccount(email, "secret9");
        M.getAccountManager().signInWithToken(new BasicAuthToken(email, "secret9"), false);
        await(() -> M.getAccountManager().isSignedIn());
        PhoneValidationContext.newInstance(caller).next();
        Intent fetch = shadowOf(caller).getNextStartedActivity();
        assertEquals(FetchAccountActivity.class.getName(), fetch.getComponent().getClassName());

        FetchAccountActivity fetchAccount = Robolectric.buildActivity(FetchAccountActivity.class, fetch).setup().get();
        // The account fetch runs asynchronously, so the test waits until the fetch screen starts
        // its next activity before taking it.
        await(() -> shadowOf(fetchAccount).peekNextStartedActivity() != null);
        Intent requirePhone = shadowOf(fetchAccount).getNextStartedActivity();
        assertEquals(RequirePhoneActivity.class.getName(), requirePhone.getComponent().getClassName());

        // The phone screen's result is fed back with the phone-validated flag set, as if the user
        // had finished that step.
        shadowOf(fetchAccount).receiveResult(requirePhone, Activity.RESULT_OK,
                new Intent().putExtra(PhoneValidationContext.INTENT_KEY_PHONE_VALIDATED, true));
        assertTrue(fetchAccount.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fetchAccount).getResultCode());
    }
}
