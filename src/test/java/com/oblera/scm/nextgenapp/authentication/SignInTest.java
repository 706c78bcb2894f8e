package com.oblera.scm.nextgenapp.authentication;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.activities.WebViewActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.authentication.registration.RegisterActivity;
import com.oblera.scm.nextgenapp.authentication.registrationwebview.RegisterWebViewActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ConfirmEmailDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ConfirmPasswordDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ForgotPasswordDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftLabelEditText;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in and creating an account from the login and registration screens, against the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private ActivityController<LoginActivity> mController;
    private LoginActivity mActivity;

    @Before
    public void openLoginScreen() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        // Croutons queue up across tests, each waiting for the one before to go.
        Crouton.cancelAllCroutons();
        mController = Robolectric.buildActivity(LoginActivity.class).setup();
        mActivity = mController.get();
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        click(R.id.fragment_login_submit_button);
        assertEquals("Enter your email", errorOf(R.id.fragment_login_form_email));

        field(R.id.fragment_login_form_email).setText("ann@example.com");
        field(R.id.fragment_login_form_password).setText("wrong");
        click(R.id.fragment_login_submit_button);
        await(() -> isShown(mActivity.getWindow().getDecorView(), "Wrong email or password"));
        assertTrue(!mActivity.isFinishing() && !M.getAccountManager().isSignedIn());

        field(R.id.fragment_login_form_password).setText("secret1");
        click(R.id.fragment_login_submit_button);
        await(mActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("ann@example.com", M.getAccountManager().getAccountApiModel().account.email);
    }

    @Test
    public void facebookNewUserConfirmsEmail() throws Exception {
        facebookAnswers("fb-token-carol", "1000003");
        ConfirmEmailDialogFragment dialog = awaitDialog(ConfirmEmailDialogFragment.TAG);
        ((FaceliftLabelEditText) dialog.getDialog().findViewById(R.id.confirm_email_edit)).setText("carol@example.com");
        dialog.getDialog().findViewById(R.id.confirm_email_button_ok).performClick();
        await(mActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("Carol White", TestApplication.getServer().getAccount("carol@example.com").get("name").asText());
    }

    @Test
    public void facebookKnownEmailConfirmsPassword() throws Exception {
        facebookAnswers("fb-token-bob", "1000002");
        ConfirmPasswordDialogFragment dialog = awaitDialog(ConfirmPasswordDialogFragment.TAG);
        ((FaceliftLabelEditText) dialog.getDialog().findViewById(R.id.confirm_password_edit)).setText("secret2");
        dialog.getDialog().findViewById(R.id.confirm_password_button_ok).performClick();
        await(mActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals("1000002", TestApplication.getServer().getAccount("bob@example.com")
                .path("facebook_account").path("facebook_id").asText());
    }

    @Test
    public void forgotPasswordMailsOneTimePassword() throws Exception {
        field(R.id.fragment_login_form_email).setText("ann@example.com");
        field(R.id.fragment_login_form_password).findViewById(R.id.facelift_label_edit_text_link).performClick();
        await(() -> !loginFragment().getChildFragmentManager().getFragments().isEmpty());
        // Shown without a tag.
        ForgotPasswordDialogFragment dialog = (ForgotPasswordDialogFragment) loginFragment().getChildFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.forgot_password_button_ok).performClick();
        await(() -> TestApplication.getServer().lastOneTimePassword("ann@example.com") != null);
        await(() -> isShown(mActivity.getWindow().getDecorView(), "We sent a one-time password to your email"));
    }

    /**
     * The browser's part is done here: the page the WebView was given is requested from the
     * server, its form submitted, and the address it leads to handed to the app's WebViewClient.
     */
    @Test
    public void registrationPageCreatesAccountThatConfirmsItsEmail() throws Exception {
        click(R.id.fragment_login_create_account_button);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        mController.pause().stop();
        RegisterWebViewActivity registration = Robolectric.buildActivity(RegisterWebViewActivity.class, started.intent).setup().get();
        WebView webView = (WebView) registration.findViewById(R.id.webview);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(request(pageUrl, null).body);
        assertTrue(action.find());
        String email = "dave" + System.nanoTime() + "@example.com";
        Response posted = request(new URL(new URL(pageUrl), action.group(1)).toString(),
                "email=" + URLEncoder.encode(email, "UTF-8") + "&password=secret4");
        assertEquals(303, posted.status);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new URL(new URL(pageUrl), posted.location).toString());
        assertTrue(registration.isFinishing());

        shadowOf(mActivity).receiveResult(started.intent, shadowOf(registration).getResultCode(), shadowOf(registration).getResultIntent());
        mController.start().resume();
        awaitDialog("dialog");
        assertEquals(email, field(R.id.fragment_login_form_email).getText());
        assertEquals(mActivity.getString(R.string.dialog_registration_success), messageOfDialog("dialog"));

        dismissDialog("dialog");
        field(R.id.fragment_login_form_password).setText("secret4");
        click(R.id.fragment_login_submit_button);
        await(() -> mActivity.getString(R.string.dialog_confirm_account).equals(messageOfDialog("dialog")));
        assertTrue(!mActivity.isFinishing());
    }

    @Test
    public void registrationFormCreatesAccountAfterTermsAreRead() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        CheckBox terms = (CheckBox) register.findViewById(R.id.fragment_register_terms_of_use_checkbox);
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent termsPage = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), termsPage.getComponent().getClassName());
        String url = termsPage.getBundleExtra("EXTRAS_ARGUMENTS").getString("ARG_URL");
        assertTrue(request(url, null).body.contains("Terms"));

        String email = "erin" + System.nanoTime() + "@example.com";
        ((LabeledEditText) register.findViewById(R.id.component_login_form_email_field)).setText(email);
        ((LabeledEditText) register.findViewById(R.id.component_login_form_password_field)).setText("secret5");
        ((LabeledEditText) register.findViewById(R.id.fragment_register_confirm_password_field)).setText("secret5");
        terms.setChecked(true);
        register.findViewById(R.id.fragment_register_submit_button).performClick();
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertNotNull(TestApplication.getServer().getAccount(email));
    }

    // Helpers.

    /** Facebook's answer to the login screen's callback, as the SDK gives it after its own screen. */
    @SuppressWarnings("unchecked")
    private void facebookAnswers(String token, String userId) throws Exception {
        Field client = loginFragment().getClass().getDeclaredField("mFacebookAuthClient");
        client.setAccessible(true);
        AccessToken accessToken = new AccessToken(token, mActivity.getString(R.string.facebook_app_id), userId,
                Collections.singleton("email"), null, null, null, null, null);
        ((FacebookCallback<LoginResult>) client.get(loginFragment()))
                .onSuccess(new LoginResult(accessToken, Collections.singleton("email"), Collections.<String>emptySet()));
    }

    private Fragment loginFragment() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T awaitDialog(String tag) throws Exception {
        await(() -> loginFragment().getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) loginFragment().getChildFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (T) loginFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    private String messageOfDialog(String tag) {
        Fragment dialog = loginFragment().getChildFragmentManager().findFragmentByTag(tag);
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString();
    }

    private void dismissDialog(String tag) throws Exception {
        ((DialogFragment) loginFragment().getChildFragmentManager().findFragmentByTag(tag)).dismiss();
        await(() -> loginFragment().getChildFragmentManager().findFragmentByTag(tag) == null);
    }

    private FaceliftLabelEditText field(int id) {
        return (FaceliftLabelEditText) mActivity.findViewById(id);
    }

    private String errorOf(int fieldId) {
        return ((TextView) field(fieldId).findViewById(R.id.facelift_label_edit_text_error)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private static boolean isShown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isShown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class Response {
        int status;
        String location;
        String body;
    }

    /** A GET, or a POST of the form fields when there are some, without following redirects. */
    private static Response request(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        Response response = new Response();
        response.status = connection.getResponseCode();
        response.location = connection.getHeaderField("Location");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        response.body = body.toString("UTF-8");
        return response;
    }
}
