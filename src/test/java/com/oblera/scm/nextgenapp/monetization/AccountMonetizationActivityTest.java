/*
 * Drives the paid-extras checkout screen end to end against the shared local API server.
 * CheckoutBrowser relays what the activity posts to its web view and follows the server's
 * redirects through the activity's WebViewClient. Before each test, startup must finish and the
 * account must be signed in, because the server checks the ad against the session. Billing state
 * lives on the shared server and is reset after each test, so payments stay unapproved unless a
 * test sets an approver. Dialogs are read from the latest shown dialog, and button clicks need the
 * main looper run so the activity acts on them.
 */
package com.oblera.scm.nextgenapp.monetization;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.server.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid-extras checkout against the local server, signed in as ann (ads 1002, 1003, 1005 and
 * 1006 are hers), the test doing the browser's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutBrowser.PostingWebView.class)
public class AccountMonetizationActivityTest {

    /**
     * The single server owned by the test application and shared with other test classes, which is
     * why page text is matched loosely.
     */
    private final LocalApiServer mServer = TestApplication.getServer();

    @Before
    public void signIn() throws Exception {
        // Sign-in is only attempted once the app reports full initialization, and the test waits
        // until the account manager reports a session.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());
    }

    @After
    public void unpaid() {
        // Clearing the billing approver makes later tests start with unpaid checkouts.
        mServer.setBilling(null);
    }

    private static AccountMonetizationActivity open(String adId, PointOfSale pointOfSale, boolean pendingPay) {
        // The extras use the keys the activity reads for the ad id, point of sale and pending-pay
        // flag.
        Intent intent = new Intent().putExtra("kIntentAdId", adId).putExtra("kIntentPointOfSale", pointOfSale)
                .putExtra("kIntentPendingPay", pendingPay);
        // setup() takes the activity through create, start and resume, so it has already posted
        // its checkout request to the web view when this returns.
        return Robolectric.buildActivity(AccountMonetizationActivity.class, intent).setup().get();
    }

    private static CheckoutBrowser browser(Activity activity) {
        // A fresh browser reads whatever the activity posted last, so tests build a new one after
        // anything that makes the activity post again.
        return new CheckoutBrowser((WebView) activity.findViewById(R.id.monetization_webview));
    }

    private static AlertDialog dialog(String message) {
        // Checks that the dialog is showing with exactly the given message, then returns it so the
        // caller can press a button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** Clicks the dialog's button; the dialog hands the click on through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheCheckoutOfAnAdWithProgressThenThePage() throws Exception {
        // Point of sale AI opens the screen with the "Paid extras" title, and the progress view is
        // visible before any page arrives.
        AccountMonetizationActivity activity = open("1002", PointOfSale.AI, false);
        assertEquals("Paid extras", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.monetization_progress).getVisibility());

        CheckoutBrowser browser = browser(activity);
        // Opening the page calls onPageFinished, which must swap the progress view for the web
        // view.
        browser.open();

        // The ad form's test may have edited the title on the shared server.
        assertTrue(browser.page, browser.page.contains("<p>Electric city car") && browser.page.contains(" (ad_insertion)</p>"));
        // The page must offer the GALLERY_PREMIUM product as a form value.
        assertTrue(browser.page.contains("value=\"GALLERY_PREMIUM\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.monetization_webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.monetization_progress).getVisibility());
        // The server records tracking events, and the load event must carry SUCCESS together with
        // the source area of this point of sale.
        await(() -> mServer.getLurkerEvents().stream().anyMatch(event -> event.body.path("event").toString()
                .equals("{\"action\":\"load\",\"screen\":\"monetization_webview\",\"label\":\"SUCCESS\"}")
                && event.body.path("extras").path("source_area").asText().equals("ad_insertion")));

        // The server checks the ad against the session: bob's ad is refused, and the app cancels.
        AccountMonetizationActivity refused = open("1001", PointOfSale.AI, false);
        // The server answers the ad of another account by redirecting to an error address, and the
        // activity finishes with a cancelled result.
        browser(refused).open();
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }

    @Test
    public void interceptedAddressesShowTheAdsProductOrOpenOutside() throws Exception {
        // An approver that accepts every ad and product makes the payment step succeed.
        mServer.setBilling((adId, product) -> true);
        AccountMonetizationActivity activity = open("1003", PointOfSale.ACCOUNT, false);
        CheckoutBrowser browser = browser(activity);
        browser.open();
        // The checkout takes three form posts: the product choice, then two further steps, which
        // pass no product and end on the paid page.
        browser.submit("DAILYBUMP");
        browser.submit(null);
        browser.submit(null);
        assertTrue(browser.page, browser.page.contains("Daily bump, 5.00: paid."));

        activity = open("1003", PointOfSale.ACCOUNT, false);
        browser = browser(activity);
        browser.open();
        String terms = mServer.getBaseUrl() + "/pages/terms";
        WebView webView = (WebView) activity.findViewById(R.id.monetization_webview);
        // Any address outside the checkout is claimed by the client and handed to an outside
        // viewer as an ACTION_VIEW intent carrying that address.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, terms));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(terms, outside.getDataString());

        // The daily bump was paid for ad 1003 earlier in this test, so choosing it again leads to
        // the "already has this extra" dialog, and confirming it cancels the screen.
        browser.submit("DAILYBUMP");
        click(dialog("This ad already has this extra."), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backAsksAtEachPointOfSaleUnlessThePageAllowsLeaving() throws Exception {
        // At the edition point of sale with pending pay, going back before a product is chosen
        // leaves at once with RESULT_OK.
        AccountMonetizationActivity first = open("1006", PointOfSale.EDITION, true);
        browser(first).open();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        // The messages are indexed by PointOfSale ordinal, so their order must follow the order of
        // PointOfSale.values().
        String[] messages = {"Leave now? Your ad waits for payment and is not shown until it is paid.",
                "Leave now? Your changes are saved; the ad waits for payment and is not shown until it is paid.",
                "Leave now? Your ad keeps waiting for payment."};
        for (PointOfSale pointOfSale : PointOfSale.values()) {
            AccountMonetizationActivity activity = open("1006", pointOfSale, true);
            CheckoutBrowser browser = browser(activity);
            browser.open();
            // After a product is chosen, the page no longer allows leaving, so back asks first.
            browser.submit("INSERTION");
            activity.onBackPressed();
            AlertDialog dialog = dialog(messages[pointOfSale.ordinal()]);
            // The positive button keeps the user on the checkout and the activity stays open,
            // while the negative button leaves with RESULT_OK.
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            click(dialog(messages[pointOfSale.ordinal()]), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void finalizesAPendingPayAdThatStaysUnpaidUntilTheTestApprovesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The static starter opens the screen for result and passes the request code 37 through
        // unchanged.
        AccountMonetizationActivity.startPendingPayForResult(host, 37, "1005");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(37, started.requestCode);
        AccountMonetizationActivity activity =
                Robolectric.buildActivity(AccountMonetizationActivity.class, started.intent).setup().get();
        // Pending pay gives the screen the title "Pay your ad" and the page a publication fee
        // product.
        assertEquals("Pay your ad", activity.getTitle().toString());

        CheckoutBrowser browser = browser(activity);
        browser.open();
        assertTrue(browser.page.contains("Publication fee, 3.00"));
        browser.submit("INSERTION");
        browser.submit(null);
        browser.submit(null);
        List<ObjectNode> payments = mServer.getPayments();
        // With no approver set, the server records the payment for ad 1005 as pending pay and
        // unpaid.
        assertEquals("{\"ad\":\"1005\",\"product\":\"INSERTION\",\"pending_pay\":true,\"paid\":false}",
                payments.get(payments.size() - 1).toString());

        // The approver is set before the retry, so the second attempt is paid.
        mServer.setBilling((adId, product) -> true);
        // The positive button on the error dialog makes the activity post the checkout again,
        // which the new browser then opens.
        click(dialog("Something went wrong in the checkout."), DialogInterface.BUTTON_POSITIVE);
        browser = browser(activity);
        browser.open();
        browser.submit("INSERTION");
        browser.submit(null);
        browser.submit(null);
        assertTrue(browser.page.contains("Publication fee, 3.00: paid."));
        payments = mServer.getPayments();
        assertTrue(payments.get(payments.size() - 1).get("paid").asBoolean());

        // Once payment goes through, back leaves without asking and returns RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
