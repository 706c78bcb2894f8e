/*
 * Exercises the checkout model without a web view, recording what it tells its presenter and what
 * it tracks. Each presenter callback is appended to mCalls as a short string, and load statuses
 * posted on the app's message bus are appended to mTracked. Both lists let a test check the order
 * of outcomes across several calls. Pending pay changes both the failure callback and the rules
 * for leaving.
 */
package com.oblera.scm.nextgenapp.monetization;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.monetization.model.MonetizationWebViewModel;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.monetization.tracker.MonetizationAnalyticsTracker;
import com.oblera.scm.nextgenapp.tracking.messages.monetization.MonetizationWebViewLoadedMessage;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checkout's rules: which addresses are errors, when leaving asks first, when the page may
 * load, and what each failure leads to in and out of pending pay.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetizationModelTest {

    /**
     * Presenter callbacks in the order the model made them.
     */
    private final List<String> mCalls = new ArrayList<>();
    /**
     * Statuses from tracked web view load messages, in the order they were posted.
     */
    private final List<String> mTracked = new ArrayList<>();

    @Before
    public void start() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        // Registration on the message bus lets onTracked receive the load messages that the
        // model's tracker posts.
        M.getMessageBus().register(this);
    }

    @Subscribe
    public void onTracked(MonetizationWebViewLoadedMessage message) {
        mTracked.add(message.getStatus());
    }

    private MonetizationModel model(boolean pendingPay) {
        // Every model here checks ad 1002 at the ACCOUNT point of sale with the app's own
        // managers, and only the pending-pay flag varies.
        MonetizationModel model = new MonetizationModel(M.getAccountManager(), M.getConfigManager(), JsonMapper.getInstance(),
                "1002", PointOfSale.ACCOUNT, new MonetizationAnalyticsTracker(), pendingPay);
        model.setPresenter(new MonetizationContract.PresenterModelContract() {
            public void onWebViewDataPreparing() { mCalls.add("preparing"); }
            public void onWebViewDataPrepared(String url, String body) { mCalls.add("prepared " + body); }
            public void onError() { mCalls.add("error"); }
            public void onPendingPaymentError() { mCalls.add("retry"); }
            public void onUrlValidated(String url) { mCalls.add("open " + url); }
            public void onAdAlreadyHasProductError() { mCalls.add("has product"); }
        });
        return model;
    }

    @Test
    public void interceptedAddressesAreErrorsByTheirTextAndStatus() {
        MonetizationModel model = model(false);
        // Error addresses are recognised whatever the case of the "error" segment and of the
        // status key. The status ad_has_weeklybump maps to the ad-already-has-product callback,
        // and other statuses to a plain error.
        model.validateInterceptedUrl("http://127.0.0.1/payment_status/error?Status=ad_has_weeklybump");
        model.validateInterceptedUrl("http://127.0.0.1/payment_status/ERROR?status=PAYMENT_NOT_APPROVED");
        // An error address with no status is still an error and is tracked with a null status.
        model.validateInterceptedUrl("http://127.0.0.1/error");
        // A non-error address passes validation and is opened, with nothing tracked.
        model.validateInterceptedUrl("http://127.0.0.1/pages/terms");
        // An address with a space cannot be parsed, so it is an error tracked as MALFORMED_URI.
        model.validateInterceptedUrl("http://127.0.0.1/a b");
        // In pending pay, the same payment failure asks for a retry instead of ending with an
        // error.
        model(true).validateInterceptedUrl("http://127.0.0.1/payment_status/error?status=PAYMENT_NOT_APPROVED");

        assertEquals(List.of("has product", "error", "error", "open http://127.0.0.1/pages/terms", "error", "retry"), mCalls);
        assertEquals(Arrays.asList("ad_has_weeklybump", "PAYMENT_NOT_APPROVED", null, "MALFORMED_URI", "PAYMENT_NOT_APPROVED"), mTracked);
    }

    @Test
    public void onlyPendingPayAsksBeforeLeavingAChosenProductOrCheckout() {
        String base = "http://127.0.0.1/monetization";
        MonetizationModel pendingPay = model(true);
        // In pending pay, leaving is allowed with no address or at the checkout's start. After a
        // product or checkout success step it asks first, and after payment success it allows
        // leaving again.
        assertTrue(pendingPay.canLeaveFlow(null));
        assertTrue(pendingPay.canLeaveFlow(base));
        assertFalse(pendingPay.canLeaveFlow(base + "/product/success?order=1"));
        assertFalse(pendingPay.canLeaveFlow(base + "/checkout/success?order=1"));
        assertTrue(pendingPay.canLeaveFlow(base + "/payment/success?order=1"));
        // Without pending pay, leaving never asks, even mid checkout.
        assertTrue(model(false).canLeaveFlow(base + "/checkout/success?order=1"));
    }

    @Test
    public void theCheckoutLoadsOnlyWithItsAddressAndSellingOnOrPendingPay() {
        // The shared config gets a checkout address with selling turned off, so only pending pay
        // may still load the page.
        M.getConfigManager().getConfig().monetizationWebviewModel = new MonetizationWebViewModel("http://127.0.0.1/m", false);
        model(false).prepareWebViewData();
        model(true).prepareWebViewData();
        M.getConfigManager().getConfig().monetizationWebviewModel = null;
        model(false).prepareWebViewData();
        model(true).prepareWebViewData();

        // The prepared body carries the ad list, the session token, the source area for ACCOUNT
        // and the pending-pay flag. The session token is null here because no one is signed in.
        assertEquals(List.of("error", "preparing",
                "prepared {\"ads\":[\"1002\"],\"session_token\":null,\"source_area\":\"my_account\",\"pending_pay\":true}",
                "error", "retry"), mCalls);
        // With the whole checkout config removed, both models fail and each tracks CONFIG_NULL.
        // Without pending pay this is an error, and with it a retry.
        assertEquals(List.of("WEB_VIEW_NOT_ENABLED", "CONFIG_NULL", "CONFIG_NULL"), mTracked);
    }
}
