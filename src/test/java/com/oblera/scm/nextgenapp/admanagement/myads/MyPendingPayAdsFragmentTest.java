/*
 * Robolectric tests for the pending-payment tab of the account screen, run against the test server
 * that the whole suite shares. Setup waits for startup and signs in. It then fetches the account's
 * pending-pay ads through UserAdsApi and opens the tab, keeping the host activity and the fragment
 * for the tests. One test finds the row titled "Wireless headphones" and checks that its pay
 * button starts the checkout for result with that ad's id. The other drives pull-to-refresh twice:
 * once with a valid session, and once after a sign-in whose token was issued with a zero lifetime.
 */
package com.oblera.scm.nextgenapp.admanagement.myads;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.account.MyAccountScreen;
import com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads.MyPendingPayAdsFragment;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.main.MainActivity;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.submodels.UserAds;
import com.oblera.scm.nextgenapp.monetization.AccountMonetizationActivity;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPendingPayAdsFragmentTest {

    /**
     * The activity hosting the account screen; the checkout intent started by the pay button is
     * read from its shadow.
     */
    private MainActivity mHost;
    private Fragment mFragment;

    @Before
    public void showPendingPayAds() throws Exception {
        // The account manager and traffic manager are used only once the app reports full
        // initialization.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        // signInWithToken completes asynchronously, so this polls until the session exists.
        await(() -> M.getAccountManager().isSignedIn());
        // Carries the fetched ads from the callback to the test thread, and stays null until a
        // successful answer arrives.
        final AtomicReference<UserAds> userAds = new AtomicReference<>();
        new UserAdsApi(M.getTrafficManager()).getAds(M.getAccountManager().getAccountId(),
                new String[]{UserAds.AdTypes.PENDING_PAY}, new NetworkResponseParsedCallback<UserAds>() {
                    @Override
                    public void requestSuccess(UserAds response) {
                        userAds.set(response);
                    }

                    // A failure sets nothing, so the wait below can only end through a successful
                    // fetch.
                    @Override
                    public void requestFailure(NetworkError error) {
                    }
                });
        await(() -> userAds.get() != null);
        // The pending-pay fetch is expected to answer with an empty list of private ads.
        assertTrue(userAds.get().getPrivateAds().isEmpty());
        MyAccountScreen screen = new MyAccountScreen();
        mHost = screen.activity;
        // The tab is chosen by its title string resource, and the fragment it displays is
        // returned.
        mFragment = screen.show(R.string.my_account_tab_pending_pay_ads);
        assertTrue(mFragment instanceof MyPendingPayAdsFragment);
    }

    @Test
    public void pendingAdPaysThroughTheCheckout() {
        RecyclerView list = (RecyclerView) mFragment.getView().findViewById(R.id.my_pending_ads_recycler_view);
        // A RecyclerView creates no view holders until it is measured and laid out. Only the rows
        // that fit in the 480 by 800 layout are bound, so findViewHolderForAdapterPosition can
        // return them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Other tests may have added pending ads of the same account to the shared server.
        View row = null;
        // Stops at the first row whose title text is exactly "Wireless headphones". If none
        // matches, row stays null and the click below throws, failing the test.
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            View candidate = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = (TextView) candidate.findViewById(R.id.my_pending_ads_item_title);
            row = "Wireless headphones".equals(title.getText().toString()) ? candidate : null;
        }

        row.findViewById(R.id.my_pending_ads_item_pay_button).performClick();
        // The pay button starts the checkout for result from the host activity, so it is the next
        // such intent recorded on that activity's shadow.
        Intent checkout = shadowOf(mHost).getNextStartedActivityForResult().intent;
        assertEquals(AccountMonetizationActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("1009", checkout.getStringExtra("kIntentAdId"));
        // The default of false makes a missing extra fail this check, just as a false value would.
        assertTrue(checkout.getBooleanExtra("kIntentPendingPay", false));
    }

    /**
     * The spinner stops whether the fetch brings ads or fails (here for a session that expired).
     */
    @Test
    public void pullToRefreshStopsWhenTheFetchEnds() throws Exception {
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) mFragment.getView()
                .findViewById(R.id.my_pending_ads_swipe_refresh_recycler_layout);
        // Turning the spinner on first makes the wait below prove that the fragment turned it off
        // when the fetch ended.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) mFragment).onRefresh();
        await(() -> !refresh.isRefreshing());

        // Kept so the wait below can tell when the new sign-in has replaced the token.
        final String token = M.getAccountManager().getAccessToken();
        // A zero lifetime makes the token issued by the next sign-in lapse at once, so the second
        // refresh runs with an expired session.
        TestApplication.getServer().setTokenLifetime(0);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> !token.equals(M.getAccountManager().getAccessToken()));
        // Restores a lifetime of 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, for tokens issued
        // later in the run.
        TestApplication.getServer().setTokenLifetime(24 * 60 * 60 * 1000L);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) mFragment).onRefresh();
        // The spinner must stop here as well, even though this fetch runs with the expired token.
        await(() -> !refresh.isRefreshing());
    }
}
