/*
 * Robolectric tests of the active-ads tab of the account screen, run against preset accounts and
 * ads on the local test server. show signs in, opens the tab through MyAccountScreen and keeps the
 * host activity and fragment in fields, which the other helpers and assertions read afterwards.
 * row lays out the list and finds a row by its title, while shown searches a whole view tree for a
 * text. The tests check view statistics, opening detail, edition and checkout, deletion with a
 * reason, and the offer to insert an ad when an account has none.
 */
package com.oblera.scm.nextgenapp.admanagement.myads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.account.MyAccountScreen;
import com.oblera.scm.nextgenapp.activities.EditAdActivity;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.admanagement.myads.activeads.DeleteAdDialogFragment;
import com.oblera.scm.nextgenapp.admanagement.myads.activeads.MyActiveAdsFragment;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.main.MainActivity;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.requests.AdEventRequest;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.monetization.AccountMonetizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActiveAdsFragmentTest {

    /**
     * Host activity whose started intents the tests inspect; both fields are set by show and are
     * null before it runs.
     */
    private MainActivity mHost;
    private MyActiveAdsFragment mFragment;

    /**
     * The screen of that account's active ads, once they are shown (or the empty view).
     */
    private void show(String email, String password) throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken(email, password), false);
        await(() -> M.getAccountManager().isSignedIn());
        MyAccountScreen screen = new MyAccountScreen();
        mHost = screen.activity;
        mFragment = (MyActiveAdsFragment) screen.show(R.string.my_account_tab_active_ads);
        // Ads load asynchronously, so wait until the list has at least one item or the empty
        // layout is visible.
        await(() -> list().getAdapter().getItemCount() > 0
                || mFragment.getView().findViewById(R.id.my_active_ads_empty_layout).getVisibility() == View.VISIBLE);
    }

    private RecyclerView list() {
        return (RecyclerView) mFragment.getView().findViewById(R.id.my_active_ads_recycler_view);
    }

    /**
     * The row of the ad with that title, or null.
     */
    private View row(String title) {
        RecyclerView list = list();
        // Rows exist as children only after a layout pass; the 480 by 10000 pixel box lets many
        // rows be laid out, and rows beyond that height would not be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.my_active_ads_item_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; views that are
     * not groups end the recursion.
     */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activeAdsShowStatisticsAndOpenDetailEditionAndCheckout() throws Exception {
        show("ann@example.com", "secret1");
        // Registers a view event on ad 1006 through the API and waits until the server has
        // recorded it, so the refreshed statistics have a count to show.
        AdEventRequest view = new AdEventRequest();
        view.event = "view";
        new AdApi(M.getTrafficManager()).registerEventOnAd("test", "1006", view);
        await(() -> TestApplication.getServer().getAdEvents().stream().anyMatch(event -> event.get("list_id").asText().equals("/ads/1006")));
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) mFragment).onRefresh();
        await(() -> ((TextView) row("Smartphone 64 GB, like new").findViewById(R.id.my_active_ads_item_statistics))
                .getText().toString().matches("(?s).*Total: [1-9][0-9]* views.*"));
        assertNull(row("Wireless headphones"));

        row("Smartphone 64 GB, like new").performClick();
        // Clicking a row starts the detail screen, which is built here from the started intent.
        RemoteDetailSearchResultActivity detail = Robolectric.buildActivity(RemoteDetailSearchResultActivity.class,
                shadowOf(mHost).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.ad_detail_pager);
        // The pager has one page per listed ad and opens on the tapped ad.
        assertEquals(list().getAdapter().getItemCount(), pager.getAdapter().getCount());
        assertEquals("Smartphone 64 GB, like new", ((PrivateAd) ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, pager.getCurrentItem())).getArguments().getParcelable("AD_CONTENT")).getAd().subject);

        row("Smartphone 64 GB, like new").findViewById(R.id.my_active_ads_item_edit_button).performClick();
        Intent edition = shadowOf(mHost).getNextStartedActivity();
        assertEquals(EditAdActivity.class.getName(), edition.getComponent().getClassName());
        assertEquals("1006", edition.getBundleExtra("EXTRAS_ARGUMENTS").getString("EDITING_AD_ID"));

        row("Smartphone 64 GB, like new").findViewById(R.id.my_active_ads_item_product_offer_button).performClick();
        // Checkout is started for a result, so its intent is read from
        // getNextStartedActivityForResult.
        Intent checkout = shadowOf(mHost).getNextStartedActivityForResult().intent;
        assertEquals(AccountMonetizationActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("1006", checkout.getStringExtra("kIntentAdId"));
        assertFalse(checkout.getBooleanExtra("kIntentPendingPay", false));
        shadowOf(mHost).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        // A cancelled checkout makes the host show the cancellation text somewhere in its window,
        // which shown searches for.
        await(() -> shown(mHost.getWindow().getDecorView(), "The purchase was cancelled"));
    }

    @Test
    public void adDeletedWithAReasonLeavesServerAndList() throws Exception {
        show("ann@example.com", "secret1");
        row("Looking for a gaming desktop").findViewById(R.id.my_active_ads_item_delete_button).performClick();
        // The delete dialog is added by a fragment transaction; executing it now lets
        // findFragmentByTag find it.
        mFragment.getFragmentManager().executePendingTransactions();
        DeleteAdDialogFragment dialog = (DeleteAdDialogFragment) mFragment.getFragmentManager().findFragmentByTag(DeleteAdDialogFragment.TAG);
        final RadioGroup reasons = (RadioGroup) dialog.getDialog().findViewById(R.id.delete_ad_reasons);
        // The reasons load asynchronously; wait for all four before using them.
        await(() -> reasons.getChildCount() == 4);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // Confirm stays disabled until a reason is chosen.
        assertFalse(alert.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The fourth reason shows a free-text message field, and the server records it with code
        // 4.
        reasons.getChildAt(3).performClick();
        EditText message = (EditText) alert.findViewById(R.id.delete_ad_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        message.setText("Moving abroad");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until the row is gone and the list is still visible, not replaced by the empty
        // view, since another ad remains.
        await(() -> row("Looking for a gaming desktop") == null && list().getVisibility() == View.VISIBLE);
        // The server stores each deletion with the ad's list id, the reason code and the message.
        ObjectNode deletion = TestApplication.getServer().getAdDeletions().get(0);
        assertEquals("/ads/1008", deletion.get("list_id").asText());
        assertEquals("4", deletion.get("code").asText());
        assertEquals("Moving abroad", deletion.get("message").asText());
        assertTrue(row("Smartphone 64 GB, like new") != null);
    }

    @Test
    public void anAccountWithoutAdsIsOfferedToInsertOne() throws Exception {
        // A newly created account has no ads, so show ends on the empty layout, whose button
        // starts the insert screen.
        TestApplication.getServer().createAccount("dan@example.com", "secret4");
        show("dan@example.com", "secret4");
        mFragment.getView().findViewById(R.id.my_active_ads_insert_ad_button).performClick();
        assertEquals(InsertAdActivity.class.getName(), shadowOf(mHost).getNextStartedActivity().getComponent().getClassName());
    }
}
