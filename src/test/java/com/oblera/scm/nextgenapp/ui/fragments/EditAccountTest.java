/*
 * Runs the account form against the shared local server, with a new signed-in account for each
 * test. signIn waits for full startup, creates an account under a random email and signs in with
 * it. open builds EditAccountActivity with the given required fields, type fills a labeled field,
 * and error reads an error only while it is shown. Tests fill the form and click its buttons, then
 * check both the server's stored account and what the form shows. The Facebook tests hand a login
 * result straight to the form fragment instead of running Facebook's screen.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.activities.EditAccountActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation.RequirePhoneActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationContext;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.server.LocalApiServer;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account form of a new account, against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAccountTest {

    private final LocalApiServer mServer = TestApplication.getServer();
    /**
     * Random for each test, so every test works on its own account on the shared server.
     */
    private String mEmail;

    @Before
    public void signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        mEmail = UUID.randomUUID() + "@example.com";
        mServer.createAccount(mEmail, "secret9");
        M.getAccountManager().signInWithToken(new BasicAuthToken(mEmail, "secret9"), false);
        await(() -> M.getAccountManager().isSignedIn());
    }

    /**
     * setup runs the activity through create, start and resume, so the form is built and shown
     * when this returns; the arguments become the form's required fields.
     */
    private static EditAccountActivity open(String... requiredFields) {
        return Robolectric.buildActivity(EditAccountActivity.class,
                EditAccountActivity.newIntent(RuntimeEnvironment.getApplication(), requiredFields)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((LabeledEditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A hidden error view counts as no error and gives an empty string, so leftover text in a
     * hidden view cannot satisfy a wait.
     */
    private static String error(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void changedNameIsSavedAndServerCausesShowOnTheirFields() throws Exception {
        EditAccountActivity activity = open();
        assertEquals(mEmail, ((LabeledEditText) activity.findViewById(R.id.email)).getText());
        type(activity, R.id.edit_user_name, "Carla Dias");
        // Five characters are not refused at once the way three are: the error appears only after
        // the request, carrying the server's text, and the name sent with it is not stored.
        type(activity, R.id.password, "abcde");
        type(activity, R.id.password_confirm, "abcde");
        activity.findViewById(R.id.update_account_button).performClick();
        await(() -> !error(activity, R.id.password_error).isEmpty());
        assertTrue(error(activity, R.id.password_error).contains("at least 6"));
        assertFalse(mServer.getAccount(mEmail).has("name"));

        // With both password fields empty, the same click saves the name.
        type(activity, R.id.password, "");
        type(activity, R.id.password_confirm, "");
        activity.findViewById(R.id.update_account_button).performClick();
        await(() -> mServer.getAccount(mEmail).has("name"));
        assertEquals("Carla Dias", mServer.getAccount(mEmail).get("name").asText());
        // The app's own account model is updated after the server is, so it is awaited as well.
        await(() -> "Carla Dias".equals(M.getAccountManager().getAccountApiModel().account.name));
    }

    @Test
    public void tooShortPasswordIsRefusedBeforeSending() {
        EditAccountActivity activity = open();
        type(activity, R.id.password, "abc");
        type(activity, R.id.password_confirm, "abc");
        activity.findViewById(R.id.update_account_button).performClick();
        // No wait is needed, because this error is set during the click, before any request.
        assertEquals(activity.getString(R.string.error_form_fill_password), error(activity, R.id.password_error));
    }

    @Test
    public void requiredFieldsAreHighlightedAndTheFormFinishesOnceSaved() throws Exception {
        EditAccountActivity activity = open("name");
        // A field named as required shows its error as soon as the form opens.
        assertEquals(activity.getString(R.string.message_error_edit_account_no_user_name),
                error(activity, R.id.edit_user_name_error));
        type(activity, R.id.edit_user_name, "Dora Lima");
        activity.findViewById(R.id.update_account_button).performClick();
        // A successful save finishes the activity with RESULT_OK for its caller.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void validatedPhoneIsShownAfterChangingIt() {
        EditAccountActivity activity = open();
        activity.findViewById(R.id.phone).performClick();
        Intent requirePhone = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequirePhoneActivity.class.getName(), requirePhone.getComponent().getClassName());
        // The validated flag and the number come back as RequirePhoneActivity's result; the 11
        // digits are shown grouped as area code 11, then 91234 and 5678.
        shadowOf(activity).receiveResult(requirePhone, Activity.RESULT_OK, new Intent()
                .putExtra(PhoneValidationContext.INTENT_KEY_PHONE_VALIDATED, true)
                .putExtra("kRequestPhoneNumber", "11912345678"));
        assertEquals("(11) 91234-5678", ((EditText) activity.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void facebookIsConnectedWithTheLoginTokenAndDisconnected() throws Exception {
        EditAccountActivity activity = open();
        activity.findViewById(R.id.connect_facebook_wrapper).performClick();
        // The click only starts Facebook's activity; its result is fed in by hand below.
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Facebook's own screen answers with a token of the server's test table.
        AccessToken token = new AccessToken("fb-token-dora", activity.getString(R.string.facebook_app_id), "1000004",
                Collections.singleton("email"), null, null, null, null, null);
        // The current token is set as a login would leave it, and onSuccess is called on the form
        // fragment directly.
        AccessToken.setCurrentAccessToken(token);
        EditAccountFragment form = (EditAccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        form.onSuccess(new LoginResult(token, token.getPermissions(), token.getDeclinedPermissions()));
        await(() -> "1000004".equals(mServer.getAccount(mEmail).path("facebook_account").path("facebook_id").asText()));

        // With no current token, the same click is expected to disconnect, and the wait checks
        // that the link is gone from the server.
        AccessToken.setCurrentAccessToken(null);
        activity.findViewById(R.id.connect_facebook_wrapper).performClick();
        await(() -> !mServer.getAccount(mEmail).has("facebook_account"));
    }

    @Test
    public void facebookLoginOfAnotherAccountIsAnsweredWithItsMessage() throws Exception {
        EditAccountActivity activity = open();
        // fb-token-ann belongs to ann's account in the server's test table.
        AccessToken token = new AccessToken("fb-token-ann", activity.getString(R.string.facebook_app_id), "1000001",
                Collections.singleton("email"), null, null, null, null, null);
        AccessToken.setCurrentAccessToken(token);
        EditAccountFragment form = (EditAccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        form.onSuccess(new LoginResult(token, token.getPermissions(), token.getDeclinedPermissions()));
        String message = activity.getString(R.string.message_error_updating_account_email);
        // The message is searched for anywhere in the window's text, since it belongs to no field.
        await(() -> shadowOf(activity.getWindow().getDecorView()).innerText().contains(message));
        assertFalse(mServer.getAccount(mEmail).has("facebook_account"));
        // AccessToken's current token is static, so it is cleared for the tests that follow.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void signOutAfterConfirmationEndsTheSession() {
        EditAccountActivity activity = open();
        activity.findViewById(R.id.update_account_logout).performClick();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The confirmation dialog goes into the form's child fragment manager; running pending
        // transactions makes it and its view exist before it is fetched as the first child.
        form.getChildFragmentManager().executePendingTransactions();
        Fragment dialog = form.getChildFragmentManager().getFragments().get(0);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Both checks run right after the click, so confirming is expected to sign out and finish
        // the activity without any wait.
        assertTrue(activity.isFinishing());
        assertFalse(M.getAccountManager().isSignedIn());
    }
}
