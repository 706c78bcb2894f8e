/*
 * Exercises MainActivity as built from the launcher intent once app start-up has finished. It
 * covers the drawer's navigation, the login gate before chat, the header name, the help pages, the
 * chat unread icon and the activity's reactions to config messages. start() builds a fresh
 * activity for each test and takes the automatic-location screen off the started-activity queue.
 * After that, getNextStartedActivity shows only what the test itself triggers. The helpers select
 * drawer items through onNavigationItemSelected and then idle the main looper, so posted work has
 * run before each check.
 */
package com.oblera.scm.nextgenapp.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.account.MyAccountFragment;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.activities.WebViewActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.automaticlocation.AutomaticLocationActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.developertools.DeveloperToolsActivity;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.submodels.AppVersion;
import com.oblera.scm.nextgenapp.olxchat.chatlist.ChatListFragment;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.oblera.scm.nextgenapp.ui.fragments.AdBrowsingFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the drawer's items, the login gate of the signed-in parts, the header, the
 * help pages, the unread chat marks and what the config asks of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can drive the lifecycle (pause, resume, newIntent) or tear the activity
     * down and build another.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /**
     * The launcher intent for this package. start() checks that it resolves to MainActivity, and
     * the config-failure test reuses it to build a second activity.
     */
    private Intent mLauncher;

    @Before
    public void start() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        Context context = RuntimeEnvironment.getApplication();
        mLauncher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().resolveActivity(mLauncher, 0).activityInfo.name);
        mController = Robolectric.buildActivity(MainActivity.class, mLauncher).setup();
        mActivity = mController.get();
        // On first use the ad list asks for the device's location.
        assertEquals(AutomaticLocationActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsTheServersAdsFirst() throws Exception {
        assertTrue(content() instanceof AdBrowsingFragment);
        await(() -> {
            // The list is looked up again on each poll because the ads reach the adapter
            // asynchronously.
            RecyclerView list = (RecyclerView) content().getView().findViewById(R.id.ad_list_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
    }

    @Test
    public void drawerLeadsToEachPartAndGatesTheSignedInOnesBehindTheLogin() throws Exception {
        assertEquals("Sign in", headerName());

        select(R.id.drawer_chat);
        ShadowActivity.IntentForResult login = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started for a result with request code 202, and that result is delivered
        // back below.
        assertEquals(202, login.requestCode);
        // The account is signed in before the login result arrives, so the activity sees a
        // signed-in account when it handles RESULT_OK.
        signInAnn();
        shadowOf(mActivity).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(content() instanceof ChatListFragment);
        // The header now shows the signed-in account's name instead of "Sign in".
        assertEquals("Ann Baker", headerName());

        select(R.id.drawer_account);
        assertTrue(content() instanceof MyAccountFragment);
        // Back from the account part returns to the ad list instead of leaving the activity.
        mActivity.onBackPressed();
        idle();
        assertTrue(content() instanceof AdBrowsingFragment);

        select(R.id.drawer_ad_insertion);
        // Ad insertion starts its own activity instead of replacing the content fragment.
        assertEquals(InsertAdActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpItemsOpenTheConfigsPagesAndTheStores() throws Exception {
        select(R.id.drawer_faq);
        assertTrue(pageOpened().endsWith("/pages/faq"));
        select(R.id.drawer_security_tips);
        assertTrue(pageOpened().endsWith("/pages/buy_safely"));

        // Customer service opens once the drawer has closed.
        DrawerLayout drawer = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        select(R.id.drawer_customer_service);
        // While the drawer is open, customer service starts nothing yet.
        assertNull(shadowOf(mActivity).peekNextStartedActivity());
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        // Closing the drawer and idling the looper lets the pending customer-service page start.
        assertTrue(pageOpened().endsWith("/pages/customer_service"));

        select(R.id.drawer_googleplay_rate);
        // Rating opens a market: URI, and the next item opens the URL held in the
        // facebook_page_url string resource.
        assertEquals("market", shadowOf(mActivity).getNextStartedActivity().getData().getScheme());
        select(R.id.drawer_facebook_like);
        assertEquals(mActivity.getString(R.string.facebook_page_url),
                shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void expiredSessionShowsTheSignedOutHeaderAndItsMessage() throws Exception {
        // A lifetime of 0 makes the token issued at sign-in already expired. The finally block
        // restores 24*60*60*1000 = 86,400,000 ms, one day, so later sign-ins work normally.
        TestApplication.getServer().setTokenLifetime(0);
        try {
            signInAnn();
        } finally {
            TestApplication.getServer().setTokenLifetime(24 * 60 * 60 * 1000L);
        }
        // The sign-in itself still succeeds, so the header shows the name before the expiry is
        // noticed.
        await(() -> "Ann Baker".equals(headerName()));

        // The account is read again, as at a new start with the stored session.
        M.getAccountManager().refreshAccount();
        await(() -> !M.getAccountManager().isSignedIn());
        // Once the session is found invalid, a MainActivity intent is started. The test delivers
        // it by hand through newIntent and a pause and resume.
        Intent unauthorized = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), unauthorized.getComponent().getClassName());
        mController.newIntent(unauthorized);
        mController.pause().resume();
        idle();
        assertEquals("Sign in", headerName());
        // The unexpected sign-out message must appear in the window's text.
        assertTrue(shown(mActivity.getString(R.string.unexpected_signout)));
    }

    @Test
    public void newChatMessageMarksTheToolbarAndTheChatItem() throws Exception {
        // The user signs in on another screen, so the main screen resumes with the chat there.
        signInAnn();
        ((MainApplication) mActivity.getApplication()).getOlxChatInstance();
        mController.pause().resume();
        // The icon is read before any message arrives, so it can be compared afterwards.
        int defaultIcon = chatIcon();

        // A received message for chat-7 is posted on the chat bus, and the looper runs so the
        // activity can react.
        ChatBus.getInstance().post(new MessageReceivedMessage(new Message("local-1", "chat-7", 2, "Still for sale?")));
        idle();
        // The chat item's icon switches from the default selector to the badge selector.
        assertEquals(R.drawable.ic_chat_badge_selector, chatIcon());
        assertEquals(R.drawable.ic_chat_selector, defaultIcon);
    }

    @Test
    public void configAsksForAnUpdateOrOffersTheDeveloperTools() throws Exception {
        // The live config is changed to require version 2.0 and is announced on the message bus.
        // An InfoDialogFragment among the fragments shows that an update was asked for.
        M.getConfigManager().getConfig().requiredAppVersion = new AppVersion("2.0");
        M.getMessageBus().post(new ConfigChangedMessage(M.getConfigManager().getConfig(), false, true));
        idle();
        boolean updateAsked = false;
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            updateAsked |= fragment instanceof InfoDialogFragment;
        }
        assertTrue(updateAsked);

        M.getMessageBus().post(new ConfigChangedMessage(null, true, true));
        assertEquals(DeveloperToolsActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configFailureMetBeforeTheLauncherOpensTheDeveloperTools() throws Exception {
        // The first activity is torn down so that the config failure happens with no main screen
        // open.
        mController.pause().stop().destroy();
        // The server URL is pointed at an address the test expects to fail, and start-up is
        // retried until config loading reports STATUS_ERROR.
        ConfigContainer.getConfig().setCustomServerURL("http://127.0.0.1:9");
        StartupManager.getInstance().notifyConnectionAvailable();
        await(() -> M.getConfigManager().getStatus() == ConfigManager.STATUS_ERROR);

        mController = Robolectric.buildActivity(MainActivity.class, mLauncher).setup();
        boolean opened = false;
        // The new activity can start more than one activity, the location screen among them, so
        // the whole queue is drained while looking for the developer tools.
        for (Intent next; (next = shadowOf(mController.get()).getNextStartedActivity()) != null; ) {
            opened |= DeveloperToolsActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(opened);
        // Back from the developer tools, the main screen stays.
        mController.pause().resume();
        // Resuming after returning must start nothing, the developer tools included.
        assertNull(shadowOf(mController.get()).getNextStartedActivity());
    }

    /**
     * Calls the activity's listener directly rather than clicking the item, then idles the looper.
     */
    private void select(int itemId) {
        NavigationView navigation = (NavigationView) mActivity.findViewById(R.id.navigation_view);
        mActivity.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Takes the next started activity, requires it to be WebViewActivity and returns the URL from
     * its arguments bundle.
     */
    private String pageOpened() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(WebViewActivity.EXTRAS_ARGUMENTS).getString(WebViewActivity.ARG_URL);
    }

    private void signInAnn() throws Exception {
        // Signs in with basic credentials and waits until the account manager reports a signed-in
        // account.
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());
    }

    private Fragment content() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String headerName() {
        return ((TextView) mActivity.findViewById(R.id.drawer_username_textview)).getText().toString();
    }

    private int chatIcon() {
        NavigationView navigation = (NavigationView) mActivity.findViewById(R.id.navigation_view);
        return shadowOf(navigation.getMenu().findItem(R.id.drawer_chat).getIcon()).getCreatedFromResId();
    }

    private boolean shown(String text) {
        // innerText holds the text of the window's views. The isEmpty check makes a window with no
        // text count as not showing anything, even for an empty argument.
        return !shadowOf(mActivity.getWindow().getDecorView()).innerText().isEmpty()
                && shadowOf(mActivity.getWindow().getDecorView()).innerText().contains(text);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
