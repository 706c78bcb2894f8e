/*
 * Robolectric tests that drive the phone-entry screen and the SMS-code screen against the local
 * API server held by TestApplication. Before each test, the setup waits for full startup, creates
 * an account under a random email and signs in with it. The server records the SMS codes it sends
 * for each phone, and the tests read them back and type them into the code field. The tests cover
 * a valid phone confirmed end to end, the confirmation asked before leaving, a wrong code followed
 * by a resent one, a phone already confirmed on another account, and an expired session that goes
 * through login.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.PhoneSmsValidationActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationContext;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftCompositeEditText;
import com.oblera.scm.server.LocalApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;
import java.util.UUID;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a phone and confirming it with the code the server sent by SMS, signed in as a new
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneValidationTest {

    /**
     * Shared server of the test application; the tests read sent SMS codes and account flags from
     * it.
     */
    private final LocalApiServer mServer = TestApplication.getServer();
    private String mEmail;

    @Before
    public void signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        // A random address gives each test its own account, so phone and verification flags set by
        // one test do not show up in another.
        mEmail = UUID.randomUUID() + "@example.com";
        mServer.createAccount(mEmail, "secret9");
        signInAgain();
    }

    /**
     * Signs in with the stored email and password and blocks until the account manager reports
     * signed in; used by the setup and after a token has expired.
     */
    private void signInAgain() throws Exception {
        M.getAccountManager().signInWithToken(new BasicAuthToken(mEmail, "secret9"), false);
        await(() -> M.getAccountManager().isSignedIn());
    }

    /** A mobile number of area 11 that no other test uses. */
    private static String newPhone() {
        // The random part is zero-padded to eight digits, so nextInt returning 42 gives
        // 11900000042; the result always has eleven digits.
        return "119" + String.format("%08d", new Random().nextInt(100000000));
    }

    /**
     * setup() creates, starts and resumes the SMS screen with the given intent.
     */
    private static PhoneSmsValidationActivity openSmsScreen(Intent intent) {
        return Robolectric.buildActivity(PhoneSmsValidationActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String code) {
        // The code field holds one EditText per digit, and each character goes into the child at
        // the same index, so a code longer than the number of children would reach a missing
        // child.
        FaceliftCompositeEditText field = (FaceliftCompositeEditText) activity.findViewById(R.id.sms_code);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) field.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void validPhoneIsConfirmedByTheSmsCodeAndReturned() throws Exception {
        String phone = newPhone();
        RequirePhoneActivity requirePhone = Robolectric.buildActivity(RequirePhoneActivity.class,
                RequirePhoneActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        EditText field = (EditText) requirePhone.findViewById(R.id.phone_validation_form_edittext);
        // The validator refuses area code 10, so submitting must not start the SMS screen.
        field.setText("1012345678");
        requirePhone.findViewById(R.id.phone_validation_form_submit).performClick();
        assertNull(shadowOf(requirePhone).getNextStartedActivity());

        field.setText(phone);
        // The field masks as it is typed, so its text equals the masked phone and not the raw
        // digits.
        assertEquals(new com.oblera.scm.nextgenapp.utils.mask.PhoneMask().mask(phone), field.getText().toString());
        requirePhone.findViewById(R.id.phone_validation_form_submit).performClick();
        Intent smsIntent = shadowOf(requirePhone).getNextStartedActivity();
        // The SMS screen receives the unmasked digits under kPhoneNumber.
        assertEquals(phone, smsIntent.getStringExtra("kPhoneNumber"));

        PhoneSmsValidationActivity sms = openSmsScreen(smsIntent);
        // The code is sent asynchronously, so wait until the server has recorded one for this
        // phone.
        await(() -> mServer.lastSmsCode(phone) != null);
        type(sms, mServer.lastSmsCode(phone));
        // A correct code finishes the SMS screen on its own, without any submit click.
        await(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertTrue(mServer.getAccount(mEmail).get("phone_verified").asBoolean());

        // Robolectric does not deliver the result by itself; handing it to the phone screen makes
        // that screen finish with the validated flag and the phone.
        shadowOf(requirePhone).receiveResult(smsIntent, Activity.RESULT_OK, null);
        assertTrue(requirePhone.isFinishing());
        Intent result = shadowOf(requirePhone).getResultIntent();
        assertTrue(result.getBooleanExtra(PhoneValidationContext.INTENT_KEY_PHONE_VALIDATED, false));
        assertEquals(phone, result.getStringExtra("kRequestPhoneNumber"));
    }

    @Test
    public void leavingIsConfirmedFirst() {
        RequirePhoneActivity requirePhone = Robolectric.buildActivity(RequirePhoneActivity.class,
                RequirePhoneActivity.newIntent(RuntimeEnvironment.getApplication(), "1134567890")).setup().get();
        assertEquals("(11) 3456-7890", ((EditText) requirePhone.findViewById(R.id.phone_validation_form_edittext)).getText().toString());
        // Back does not close the screen at first; it adds a dialog fragment, which is committed
        // here so that it can be found.
        requirePhone.onBackPressed();
        requirePhone.getSupportFragmentManager().executePendingTransactions();
        assertFalse(requirePhone.isFinishing());
        Fragment dialog = requirePhone.getSupportFragmentManager().getFragments().get(0);
        // The dialog's cancel button is what closes the screen, with RESULT_CANCELED.
        dialog.getView().findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(requirePhone.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(requirePhone).getResultCode());
    }

    @Test
    public void wrongCodeIsRefusedAndACodeResentFromTheHelpDialogIsAccepted() throws Exception {
        String phone = newPhone();
        PhoneSmsValidationActivity sms = openSmsScreen(
                PhoneSmsValidationActivity.newIntent(RuntimeEnvironment.getApplication(), phone, false));
        FaceliftCompositeEditText field = (FaceliftCompositeEditText) sms.findViewById(R.id.sms_code);
        await(() -> mServer.lastSmsCode(phone) != null);
        // Types 0000 unless that is the real code, and 1111 in that case, so the typed code is
        // always wrong.
        type(sms, mServer.lastSmsCode(phone).equals("0000") ? "1111" : "0000");
        // A refused code clears the digit field once the latest dialog has been dismissed.
        await(() -> field.getText().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sms.isFinishing());

        // The help link opens a dialog fragment tagged resendFragmentTag; its try-again button
        // asks for a new code and shows a dialog while the request runs.
        sms.findViewById(R.id.phone_validation_sms_need_help).performClick();
        sms.getSupportFragmentManager().executePendingTransactions();
        DialogFragment help = (DialogFragment) sms.getSupportFragmentManager().findFragmentByTag("resendFragmentTag");
        help.getDialog().findViewById(R.id.phone_validation_resend_sms_code_try_again_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // lastSmsCode now returns the resent code, and the screen accepts it.
        type(sms, mServer.lastSmsCode(phone));
        await(sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // The screen was opened with false as the last argument, and after validation the
        // account's phone_hidden flag is false.
        assertFalse(mServer.getAccount(mEmail).get("phone_hidden").asBoolean());
    }

    @Test
    public void phoneConfirmedOnAnotherAccountOffersAnotherPhone() throws Exception {
        // Phone of a preset server account, used as a phone already confirmed on another account.
        String bobsPhone = mServer.getAccount("bob@example.com").get("phone").asText();
        PhoneSmsValidationActivity sms = openSmsScreen(
                PhoneSmsValidationActivity.newIntent(RuntimeEnvironment.getApplication(), bobsPhone, true));
        // The server's refusal arrives asynchronously and shows as a dialog fragment.
        await(() -> sms.getSupportFragmentManager().findFragmentByTag("PhoneAlreadyValidatedFragmentTag") != null);
        DialogFragment dialog = (DialogFragment) sms.getSupportFragmentManager()
                .findFragmentByTag("PhoneAlreadyValidatedFragmentTag");
        // Choosing another phone closes the SMS screen with RESULT_CANCELED.
        dialog.getDialog().findViewById(R.id.phone_already_validated_other_phone_button).performClick();
        assertTrue(sms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sms).getResultCode());
    }

    @Test
    public void expiredSessionLeadsThroughLoginAndBack() throws Exception {
        String phone = newPhone();
        M.getAccountManager().signOut();
        // With a token lifetime of zero, signing in leaves an expired token; the finally restores
        // one day (24 × 60 × 60 × 1000 = 86,400,000 ms) even if sign-in fails.
        mServer.setTokenLifetime(0);
        try {
            signInAgain();
        } finally {
            mServer.setTokenLifetime(24L * 60 * 60 * 1000);
        }
        PhoneSmsValidationActivity sms = openSmsScreen(
                PhoneSmsValidationActivity.newIntent(RuntimeEnvironment.getApplication(), phone, true));
        // The SMS request made with the expired token makes the screen show the unauthorized
        // dialog, and the account is signed out.
        await(() -> sms.getSupportFragmentManager().findFragmentByTag("UnauthorizedFragmentTag") != null);
        assertFalse(M.getAccountManager().isSignedIn());
        Fragment dialog = sms.getSupportFragmentManager().findFragmentByTag("UnauthorizedFragmentTag");
        // OK on that dialog starts LoginActivity.
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Intent login = shadowOf(sms).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // After signing in again and returning RESULT_OK from login, the screen retries and the
        // server records a code for the phone.
        signInAgain();
        shadowOf(sms).receiveResult(login, Activity.RESULT_OK, null);
        await(() -> mServer.lastSmsCode(phone) != null);
    }
}
