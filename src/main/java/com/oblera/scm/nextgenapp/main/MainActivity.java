/*
 * Hosts the main screen: a navigation drawer with a user header, and a content frame that switches
 * between the ad browsing list, the chat list and the account fragment, while ad insertion, login,
 * web pages and store links open other activities. It is the view side of MainContract: drawer,
 * header and menu selections are forwarded to the injected presenter, and the ViewContract methods
 * update the header, the icons and the content. Every content switch goes through loadFragment,
 * which runs it at once when resumed, after the drawer finishes closing when the drawer is open,
 * or queues it until onResumeFragments when not resumed. The model listens on the message bus and
 * the chat bus only between onResume and onPause. Login results return through onActivityResult,
 * keyed by request codes 200 to 202.
 */
package com.oblera.scm.nextgenapp.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.AdDetailIntentProvider;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.account.MyAccountFragment;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.activities.WebViewActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.developertools.DeveloperToolsActivity;
import com.oblera.scm.nextgenapp.olxchat.chatlist.ChatListFragment;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.SingleEventsTagger;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.drawable.FadeinDrawable;
import com.oblera.scm.nextgenapp.ui.fragments.AdBrowsingFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.WebViewDialogFragment;
import com.oblera.scm.nextgenapp.ui.listeners.DismissCallback;
import com.oblera.scm.nextgenapp.ui.views.MenuItemTextSizeSpan;
import com.oblera.scm.nextgenapp.ui.views.MenuItemTypefaceSpan;
import com.oblera.scm.nextgenapp.ui.views.RoundedImageView;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.IntentsCreator;
import com.oblera.scm.nextgenapp.utils.NextGenActionBarDrawerToggle;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.LinkedList;
import java.util.Queue;

public class MainActivity extends OlxBaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, AdDetailIntentProvider,
        RemoteListManagerProvider, MainContract.ViewContract,
        ChatListFragment.OnChatListListener, AdBrowsingFragment.OnAdListListener {

    /**
     * Used only as the Logger tag on the error paths of the store and Facebook intents.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Holds runnables that could not run while the activity was not resumed. They are drained
     * first in, first out in onResumeFragments and dropped in onDestroy. addToPendingCallbackQueue
     * keeps each runnable at most once.
     */
    private Queue<Runnable> mPendingCallbackQueue = new LinkedList<>();

    /**
     * newSkipAutoLocationIntent sets NO_ANIMATION and addFlags adds CLEAR_TOP and REORDER_TO_FRONT
     * on top of it, so all three flags are set on the started intent.
     */
    public static void startSkippingAutoLocation(Context context) {
        Intent i = newSkipAutoLocationIntent(context);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(i);
    }

    /**
     * Unlike startSkippingAutoLocation, this adds no clearing flags, and the caller receives this
     * activity's result in its own onActivityResult under requestCode.
     */
    public static void startForResultSkippingAutoLocation(Activity activity, int requestCode) {
        Intent i = newSkipAutoLocationIntent(activity);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * showAdListing reads the "INTENT_SKIP_AUTO_LOCATION" extra from the activity's intent when it
     * builds AdBrowsingFragment, and defaults it to false when absent. setFlags replaces any flags
     * already on the intent.
     */
    public static Intent newSkipAutoLocationIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("INTENT_SKIP_AUTO_LOCATION", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return i;
    }

    /**
     * Only onNewIntent checks the "UNAUTHORIZED" key, and onCreate ignores it, so it takes effect
     * only when the intent is delivered to an existing instance. There it triggers
     * presenter.initializeFromAccountExpired.
     */
    public static Intent newIntentOnUnauthorized(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("UNAUTHORIZED", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * onCreate matches "OPEN_FRAGMENT" = "VIEW_ACCOUNT" and calls
     * presenter.initializeWithViewAccount. The skip extra is set too, so an ad list built later in
     * this activity does not auto-locate.
     */
    public static Intent newIntentStartingOnViewAccount(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, MainActivity.class);
        intent.putExtra("OPEN_FRAGMENT", "VIEW_ACCOUNT");
        intent.putExtra("INTENT_SKIP_AUTO_LOCATION", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private NextGenActionBarDrawerToggle mDrawerToggleManager;
    private TextView mUsernameTextView;
    private TextView mEmailTextView;
    private RoundedImageView mUserPictureImageView;
    private Toolbar mToolbar;
    /**
     * True only between onResume and onPause. loadFragment uses it to decide whether a fragment
     * transaction may be committed now or must wait in mPendingCallbackQueue.
     */
    private boolean mIsResumed;

    // Presenter stuff
    MainContract.ModelContract mModel;
    /**
     * Neither field is assigned in this class except when it is set to null in onDestroy, and
     * onCreate uses mPresenter right after injectDependencies. So injection must run before any
     * drawer callback, lifecycle hook or ViewContract call touches them.
     */
    MainContract.PresenterViewContract mPresenter;

    // Fragment Handling
    Fragment.SavedState mAdBrowsingFragmentState;

    /**
     * There is one runnable instance per destination, and addToPendingCallbackQueue removes
     * duplicates by equality. Queuing the ad list twice therefore leaves a single entry. onDestroy
     * sets all five to null.
     */
    Runnable mShowAdListingRunnable = new ShowAdListingRunnable();
    Runnable mShowInsertAdRunnable = new ShowInsertAdRunnable();
    Runnable mShowChatListRunnable = new ShowChatListRunnable();
    Runnable mShowAccountRunnable = new ShowAccountRunnable();
    Runnable mShowUnexpectedLoggedOutCroutonRunnable = new ShowUnexpectedLoggedOutCroutonRunnable();

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The layout must exist before the find calls. Injection must come
        // before configureDrawer, whose listeners call mPresenter. setupToolbar must come before
        // configureDrawer, because the drawer toggle takes mToolbar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        injectDependencies();
        setupToolbar();
        configureDrawer();

        SingleEventsTagger.tagSingleStartupEvents(getApplicationContext());

        // Only a fresh start calls mPresenter.initialize(). After recreation the FragmentManager
        // restores the content fragment itself, and only the toolbar title saved in
        // onSaveInstanceState under "activityTitle" is put back.
        if (savedInstanceState == null) {
            mPresenter.initialize();
        } else {
            setActionBarTitle(savedInstanceState.getCharSequence("activityTitle"));
        }

        // This check sits outside the savedInstanceState branch, so it runs on every create whose
        // launching intent still carries "OPEN_FRAGMENT".
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("OPEN_FRAGMENT")) {
            final String initialFragment = extras.getString("OPEN_FRAGMENT");

            initializeWithFragment(initialFragment);
        }
    }

    /**
     * Only "VIEW_ACCOUNT" is acted on; any other value is ignored.
     */
    private void initializeWithFragment(String initialFragment) {
        if (initialFragment.equals("VIEW_ACCOUNT")) {
            mPresenter.initializeWithViewAccount();
        }
    }

    /**
     * Returns whichever fragment the manager finds for the content frame, or null before the first
     * switch. The isShowing checks rely on this, so before any fragment is shown they all report
     * false.
     */
    private Fragment getActiveFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This key is the one onCreate reads back from the restored bundle. getActionBarTitle
        // returns "" when there is no action bar.
        outState.putCharSequence("activityTitle", getActionBarTitle());
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the app-wide message bus and account manager, plus a chat service bound to this
     * activity, into the injector. The injector then fills this activity's model and presenter.
     */
    private void injectDependencies() {
        MainInjector injector = MainInjector
                .newBuilder()
                .withMessageBus(M.getMessageBus())
                .withAccountManager(M.getAccountManager())
                .withChatService(new OlxChatService(this))
                .build();
        injector.inject(this);
    }

    private void setupToolbar() {

        // Setup Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // A Throwable from setSupportActionBar is reported to crash analytics instead of ending
        // the activity. getSupportActionBar may then return null, which the title helpers below
        // tolerate.
        if (mToolbar != null) {
            try {
                setSupportActionBar(mToolbar);
            } catch (Throwable t) {
                CrashAnalytics.logException(t);
            }
        }

        // Setup action bar
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // These settings enable the home button on the action bar. onOptionsItemSelected
            // passes its clicks to the drawer toggle, which opens and closes the drawer.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }


    private void configureDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Header container of the drawer; it is kept only as a local because it is needed just to
        // attach the click listener below.
        ViewGroup mHeaderContainer = (ViewGroup) findViewById(R.id.drawer_header);
        mUserPictureImageView = (RoundedImageView) findViewById(R.id.drawer_picture_imageview);
        mUsernameTextView = (TextView) findViewById(R.id.drawer_username_textview);
        mEmailTextView = (TextView) findViewById(R.id.drawer_email_textview);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Show menu icons with their own colors instead of a tint
        mNavigationView.setItemIconTintList(null);
        mNavigationView.setNavigationItemSelectedListener(this);

        // Set style
        Typeface openSansRegularTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_open_sans_regular));
        Typeface openSansSemiboldTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_open_sans_semibold));

        mUsernameTextView.setTypeface(openSansSemiboldTypeface);
        mEmailTextView.setTypeface(openSansRegularTypeface);

        // getDimension returns the value already converted to pixels, so every menu item gets the
        // same pixel size.
        final float navTextSize = getResources()
                .getDimension(android.support.design.R.dimen.abc_text_size_small_material);

        setNavigationMenuItemsAppearance(mNavigationView, openSansSemiboldTypeface, navTextSize);

        // The toggle is the drawer's only listener. Opening the drawer notifies the presenter, and
        // closing it hides the soft keyboard. closeDrawerAndExecute also hands tasks to this
        // toggle through runOnClose.
        mDrawerToggleManager = new NextGenActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.message_drawer_open, R.string.message_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mPresenter.onDrawerMenuOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Utils.hideSoftKeyboard(MainActivity.this);
            }

        };
        mDrawerToggleManager.setDrawerIndicatorEnabled(true);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // setDrawerListener replaces any earlier listener, so the toggle must stay registered for
        // the open and close callbacks above to fire. onDestroy clears it.
        mDrawerLayout.setDrawerListener(mDrawerToggleManager);

        // Header taps close the drawer first and then let the presenter decide what to show.
        mHeaderContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDrawer();
                        mPresenter.onSelectDrawerHeader();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // hasExtra tests only for the key's presence, so a false value still triggers the
        // expired-account flow. The extra is removed from this Intent object once handled.
        if (intent.hasExtra("UNAUTHORIZED")) {
            mPresenter.initializeFromAccountExpired();
            intent.removeExtra("UNAUTHORIZED");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The model is subscribed to both buses only while resumed, and onPause undoes this. The
        // presenter is resumed after subscription, so its work runs with the model already
        // listening.
        M.getMessageBus().register(mModel);
        ChatBus.getInstance().register(mModel);
        mPresenter.onResume();

        // The flag is set after presenter.onResume, so any show request made during that call is
        // queued. The queue is drained in onResumeFragments, which FragmentActivity calls from
        // onPostResume after onResume, within the same resume pass.
        mIsResumed = true;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Each runnable runs with mIsResumed true. Example: a queue of [chat, ads] runs
        // showChatList and then showAdListing, leaving the ad list in the content frame.
        while (!mPendingCallbackQueue.isEmpty()) {
            Runnable callback = mPendingCallbackQueue.poll();
            callback.run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(mModel);
        ChatBus.getInstance().unregister(mModel);
        mIsResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Pending croutons tied to this activity are cleared before it is torn down.
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();

        // Listeners and collaborators are released in this order: the presenter gets onDestroy
        // before being set to null. After the runnables are nulled, any late loadFragment call
        // reaches addToPendingCallbackQueue with null, and that method only logs it.
        mNavigationView.setNavigationItemSelectedListener(null);
        mDrawerToggleManager = null;
        mDrawerLayout.setDrawerListener(null);

        mPendingCallbackQueue.clear();
        mPresenter.onDestroy();

        mPresenter = null;
        mModel = null;

        mShowAdListingRunnable = null;
        mShowInsertAdRunnable = null;
        mShowChatListRunnable = null;
        mShowAccountRunnable = null;
        mShowUnexpectedLoggedOutCroutonRunnable = null;
    }

    // Drawer

    @Override
    public void showDefaultNavigationIcon() {
        // These icon pairs switch the toolbar navigation icon and the chat menu icon between
        // normal and unread-message states.
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
    }

    @Override
    public void showDefaultChatMenuIcon() {
        setChatMenuItemIcon(R.drawable.ic_chat_selector);
    }

    @Override
    public void showUnreadMessagesNavigationIcon() {
        mToolbar.setNavigationIcon(R.drawable.ic_menu_unread);
    }

    @Override
    public void showUnreadMessagesChatMenuIcon() {
        setChatMenuItemIcon(R.drawable.ic_chat_badge_selector);
    }

    // Menu

    private void setChatMenuItemIcon(int res) {
        // Assumes the navigation menu contains R.id.drawer_chat. Otherwise findItem returns null
        // and setIcon throws.
        mNavigationView.getMenu().findItem(R.id.drawer_chat).setIcon(res);
    }

    /**
     * Styles each top-level item and, one level down, each item of its submenu. Deeper nesting is
     * not visited. Both spans are applied to every styled item.
     */
    private void setNavigationMenuItemsAppearance(final NavigationView view, final Typeface typeface,
                                                  final float textSize) {

        Menu menu = view.getMenu();
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);

            SubMenu submenu = item.getSubMenu();
            if (submenu != null && submenu.size() > 0) {
                for (int j = 0; j < submenu.size(); ++j) {
                    MenuItem submenuItem = submenu.getItem(j);
                    MenuItemTypefaceSpan.apply(typeface, submenuItem);
                    MenuItemTextSizeSpan.apply(textSize, submenuItem);
                }
            }

            MenuItemTypefaceSpan.apply(typeface, item);
            MenuItemTextSizeSpan.apply(textSize, item);
        }

    }

    /**
     * Marks the drawer entry for the fragment being shown, so the drawer reflects the content
     * frame.
     */
    private void setMenuItemChecked(final int itemId) {
        mNavigationView.getMenu().findItem(itemId).setChecked(true);
    }

    // Other stuff

    private void setActionBarTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    private void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private CharSequence getActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null ? actionBar.getTitle() : "";
    }

    // Login process

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of requests started by this activity are handed to the current content fragment
        // directly, then checked against the login request codes, and only then passed to super.
        handleOnActivityResultForFragment(requestCode, resultCode, data);
        handleOnActivityResultForPresenter(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleOnActivityResultForFragment(int requestCode, int resultCode, Intent data) {
        Fragment fragmentToUpdate = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragmentToUpdate != null) {
            fragmentToUpdate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only RESULT_OK counts. Codes 200, 201 and 202 pair with showLoginActivityForMyAccount,
     * ForInsertAd and ForChatList. Example: a chat login launched with 202 that succeeds calls
     * onReceiveChatListSuccessfullyLoggedIn, while a cancelled one does nothing.
     */
    private void handleOnActivityResultForPresenter(int requestCode, int resultCode) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                mPresenter.onReceiveMyAccountSuccessfullyLoggedIn();
            } else if (requestCode == 201) {
                mPresenter.onReceiveInsertAdSuccessfullyLoggedIn();
            } else if (requestCode == 202) {
                mPresenter.onReceiveChatListSuccessfullyLoggedIn();
            }
        }
    }

    //
    // Show items
    //

    public void showAdInsertion() {
        // Ad insertion opens a separate activity rather than a fragment, passing the account
        // fields that the config requires. It still arrives through loadFragment, so it waits for
        // the drawer to close or for resume.
        Intent intent = InsertAdActivity.newIntent(this,
                ConfigContainer.getConfig().getAdInsertionRequiredAccountFields());
        startActivity(intent);
    }

    /**
     * Each show method checks its drawer item, sets the title and then replaces the content. The
     * fragment itself is built only inside showFragment, through the creator.
     */
    private void showAccount() {
        setMenuItemChecked(R.id.drawer_account);
        setActionBarTitle(R.string.main_menu_account);
        showFragment(new DrawerFragmentCreator() {
            @Override
            public Fragment createFragment() {
                return MyAccountFragment.newInstance();
            }
        });
    }

    private void showAdListing() {
        setMenuItemChecked(R.id.drawer_ads);
        // The ad list shows an empty toolbar title. showInsertAdActivity relies on that when it
        // picks a fixed origin label for the ad list.
        setActionBarTitle("");
        showFragment(new DrawerFragmentCreator() {
            @Override
            public Fragment createFragment() {
                // Reads the extra from getIntent(), the intent that created this activity.
                // onNewIntent does not replace that intent.
                return AdBrowsingFragment.newInstance(getIntent()
                        .getBooleanExtra("INTENT_SKIP_AUTO_LOCATION", false));
            }
        });
    }

    private void showChatList() {
        setMenuItemChecked(R.id.drawer_chat);
        setActionBarTitle(R.string.main_menu_chats);
        showFragment(new DrawerFragmentCreator() {
            @Override
            public Fragment createFragment() {
                return ChatListFragment.newInstance();
            }
        });
    }

    /**
     * Creation is deferred so that showFragment can save the outgoing ad list's state before the
     * new instance exists.
     */
    private interface DrawerFragmentCreator {
        Fragment createFragment();
    }

    /**
     * Going from ads to chat saves the ad fragment's state in mAdBrowsingFragmentState, and going
     * back to ads gives the new AdBrowsingFragment that state as its initial state. Going from
     * chat to account saves nothing, and the field keeps the older ad state.
     */
    private void showFragment(DrawerFragmentCreator drawerFragmentCreator) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        // Keep the state of an AdBrowsingFragment that is being replaced, so it can be restored later
        Fragment currentFragment = fragmentManager.findFragmentByTag("MainActivity#FragmentTag");
        boolean isCurrentFragmentAdBrowsingFragment =
                currentFragment != null
                        && currentFragment.getClass().equals(AdBrowsingFragment.class);
        if (isCurrentFragmentAdBrowsingFragment) {
            // The state is taken while the outgoing fragment is still attached, because
            // saveFragmentInstanceState needs it in the manager.
            mAdBrowsingFragmentState = fragmentManager.saveFragmentInstanceState(currentFragment);
        }

        // Create new "currentFragment"
        currentFragment = drawerFragmentCreator.createFragment();

        // Set SavedState when future fragment is instance of AdBrowsingFragment
        if (currentFragment instanceof AdBrowsingFragment) {
            // Restore fragment state
            currentFragment.setInitialSavedState(mAdBrowsingFragmentState);
        }

        // Uses plain commit(), which throws once instance state has been saved. This is why
        // loadFragment runs show runnables only while resumed. The fixed tag is how the next call
        // finds the outgoing fragment.
        ft.replace(R.id.content_frame, currentFragment, "MainActivity#FragmentTag").commit();
    }

    //
    // Drawer
    //

    public void closeDrawerAndExecute(Runnable task) {
        // The task is registered before the close is requested, so the toggle already holds it
        // when the drawer reports closing.
        mDrawerToggleManager.runOnClose(task);
        closeDrawer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes an open drawer when the activity leaves the screen.
        if (isDrawerOpen()) {
            closeDrawer();
        }
    }

    //
    // Navigation
    //

    @Override
    public void onBackPressed() {
        // From any screen other than the ad list, back returns to the ad list, and from the ad
        // list it does the default back action. Example: from the chat list, one back shows ads
        // and a second one leaves.
        if (isFinishing()) return;

        if (isShowingAdList()) {
            super.onBackPressed();
        } else {
            showAdListFragment();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after restoration has completed.
        mDrawerToggleManager.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggleManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button clicks to open or close the drawer; other items fall
        // through to super.
        return mDrawerToggleManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    //
    // Customer service
    //

    private void contactCustomerService(int customerServiceType, String token) {
        // customerServiceType is used as a string resource id, which showStaticPage resolves into
        // the page title.
        showStaticPage(customerServiceType, token);
    }

    //
    // Checkers
    //

    private boolean isShowingAdList() {
        // A null active fragment fails instanceof, so all three checks report false before any
        // fragment is shown.
        Fragment fragment = getActiveFragment();
        return (fragment instanceof AdBrowsingFragment);
    }

    private boolean isShowingChatList() {
        Fragment fragment = getActiveFragment();
        return (fragment instanceof ChatListFragment);
    }

    private boolean isShowingMyAccount() {
        Fragment fragment = getActiveFragment();
        return (fragment instanceof MyAccountFragment);
    }

    // Fragment loading

    private void loadFragment(Runnable showFragmentRunnable) {
        // There are three cases. Resumed with the drawer open waits for the close, so the swap is
        // not drawn behind the closing drawer. Resumed with the drawer closed runs at once. Not
        // resumed queues the runnable, because committing after state is saved would throw.
        if (mIsResumed && isDrawerOpen()) {
            closeDrawerAndExecute(showFragmentRunnable);
        } else if (mIsResumed) {
            showFragmentRunnable.run();
        } else {
            addToPendingCallbackQueue(showFragmentRunnable);
        }
    }

    private void addToPendingCallbackQueue(Runnable showFragmentRunnable) {
        // A null here comes after onDestroy has cleared the runnable fields. It is reported to
        // crash analytics instead of being queued.
        if (showFragmentRunnable == null) {
            Exception e = new NullPointerException("Tried to access a nullable runnable");
            CrashAnalytics.logException(e);
        } else {
            // A repeated request moves to the tail. Example: [ads, chat] plus ads becomes [chat,
            // ads], so the most recent request decides the final screen.
            if (mPendingCallbackQueue.contains(showFragmentRunnable)) {
                mPendingCallbackQueue.remove(showFragmentRunnable);
            }
            mPendingCallbackQueue.add(showFragmentRunnable);
        }
    }

    // Model/View

    @Override
    public void showAdListFragment() {
        // These guards skip rebuilding the fragment already on screen. That keeps the ad list's
        // live state and avoids duplicate tracking events.
        if (!isShowingAdList()) {
            loadFragment(mShowAdListingRunnable);
        }
    }

    @Override
    public void showInsertAdActivity() {
        // The ad list's toolbar title is empty, so a fixed label stands in for it. Other screens
        // report their current toolbar title.
        final String originPageTitle = isShowingAdList() ? "Anuncios" : getActionBarTitle().toString();
        M.getMessageBus().post(new EventBuilder()
                .setEventType(EventType.CLICK_OPEN_AD_INSERTION)
                .setOriginPageTitle(originPageTitle)
                .build());

        // There is no already-showing check here, so every call posts a tracking event and queues
        // or starts the insertion.
        loadFragment(mShowInsertAdRunnable);
    }

    @Override
    public void showChatListFragment() {
        if (!isShowingChatList()) {
            M.getMessageBus().post(new EventBuilder()
                    .setEventType(EventType.CLICK_OPEN_CHAT)
                    .build());

            loadFragment(mShowChatListRunnable);
        }
    }

    @Override
    public void showMyAccountFragment() {
        if (!isShowingMyAccount()) {
            loadFragment(mShowAccountRunnable);
        }
    }

    @Override
    public void showMyAccountFragmentFromDrawerHeader() {
        // This method and showMyAccountFragmentFromMenuItem differ only in the event type they
        // post. showMyAccountFragment repeats the same guard before loading.
        if (!isShowingMyAccount()) {
            M.getMessageBus().post(new EventBuilder()
                    .setEventType(EventType.CLICK_USER_SECTION)
                    .build());
            showMyAccountFragment();
        }
    }

    @Override
    public void showMyAccountFragmentFromMenuItem() {
        if (!isShowingMyAccount()) {
            M.getMessageBus().post(new EventBuilder()
                    .setEventType(EventType.CLICK_OPEN_ACCOUNT)
                    .build());
            showMyAccountFragment();
        }
    }

    @Override
    public void showLoginActivityForMyAccount() {
        showLoginActivity(200);
    }

    @Override
    public void showLoginActivityForInsertAd() {
        showLoginActivity(201);
    }

    @Override
    public void showLoginActivityForChatList() {
        showLoginActivity(202);
    }

    /**
     * The request code passes through to handleOnActivityResultForPresenter when the login
     * activity returns.
     */
    private void showLoginActivity(int requestCode) {
        Intent intent = LoginActivity.newIntent(this);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void callCustomerService(final int customerServiceType, final String token) {
        // The page is opened only after the drawer has closed.
        closeDrawerAndExecute(new Runnable() {
            @Override
            public void run() {
                contactCustomerService(customerServiceType, token);
            }
        });
    }

    @Override
    public void showStaticPage(int activityTitle, String token) {
        // activityTitle is a string resource id and becomes the web page's title.
        Intent intent = WebViewActivity.newIntent(this, token, getString(activityTitle));
        startActivity(intent);
    }

    @Override
    public void startDeveloperToolsActivity() {
        Intent intent = new Intent(this, DeveloperToolsActivity.class);
        startActivity(intent);
    }

    @Override
    public void sendUserToAppStore() {
        // A null intent from createPlayStoreIntent shows an alert crouton. An
        // ActivityNotFoundException from startActivity is only logged.
        try {
            Intent goToMarket = IntentsCreator.createPlayStoreIntent(this);
            if (goToMarket != null) {
                startActivity(goToMarket);
            } else {
                Crouton.showText(this, R.string.message_error_launching_market, CroutonStyle.ALERT);
            }
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "rateApp: ActivityNotFoundException", e);
        }
    }

    @Override
    public void sendUserToFacebookPage() {
        // Only a missing handling activity shows the user a toast. A NullPointerException or any
        // other exception is just logged.
        try {
            Intent intent = IntentsCreator.createGoToFacebookIntent(this);
            startActivity(intent);
        } catch (NullPointerException e1) {
            Logger.error(TAG, "sendToFacebook: NullPointerException", e1);
        } catch (ActivityNotFoundException e2) {
            Logger.error(TAG, "sendToFacebook: ActivityNotFoundException", e2);
            Toast.makeText(this, R.string.unable_to_send_user_to_facebook_page_message, Toast.LENGTH_LONG).show();
        } catch (Exception e3) {
            Logger.error(TAG, "sendToFacebook: Exception", e3);
        }
    }

    @Override
    public void showHeaderNotLoggedInData() {
        mUsernameTextView.setText(R.string.main_menu_sign_in_title);
        mEmailTextView.setText(R.string.main_menu_click_here);
        mUserPictureImageView.setImageResource(R.drawable.ic_user_not_logged);
    }


    @Override
    public void showHeaderLoggedInData(String name, String email) {
        mUsernameTextView.setText(name);
        mEmailTextView.setText(email);
        // Logged-in users without a picture URL keep the not-logged placeholder. The
        // three-argument overload sets this first and swaps in the real picture once it loads.
        mUserPictureImageView.setImageResource(R.drawable.ic_user_not_logged);
    }

    @Override
    public void showHeaderLoggedInData(String name, String email, String imageUrl) {
        showHeaderLoggedInData(name, email);

        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. The image is
        // cached both in memory and on disk.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The decode target is the full screen size, for example 1080 by 1920. NonViewAware keeps
        // the loader from binding to a view, so the listener applies the bitmap itself.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final ImageSize targetSize = new ImageSize(width, height);
        final ImageLoader imageLoader = M.getTrafficManager().getImageLoader();
        final NonViewAware imageAware = new NonViewAware(targetSize, ViewScaleType.CROP);

        imageLoader.displayImage(imageUrl, imageAware, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                super.onLoadingComplete(imageUri, view, loadedBitmap);
                FadeinDrawable.setBitmap(mUserPictureImageView, getApplicationContext(), loadedBitmap, 2000.0F);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // A failed load puts the not-logged placeholder back.
                mUserPictureImageView.setImageResource(R.drawable.ic_user_not_logged);
            }
        });
    }

    class ShowUnexpectedLoggedOutCroutonRunnable implements Runnable {
        @Override
        public void run() {
            // All queued croutons are cancelled first, so this alert is the one shown.
            Crouton.cancelAllCroutons();
            Crouton.showText(MainActivity.this, R.string.unexpected_signout, CroutonStyle.ALERT);
        }
    }

    class ShowAdListingRunnable implements Runnable {
        @Override
        public void run() {
            showAdListing();
        }
    }

    class ShowInsertAdRunnable implements Runnable {
        @Override
        public void run() {
            showAdInsertion();
        }
    }

    class ShowChatListRunnable implements Runnable {
        @Override
        public void run() {
            showChatList();
        }
    }

    class ShowAccountRunnable implements Runnable {
        @Override
        public void run() {
            showAccount();
        }
    }

    @Override
    public void showAccountExpiredCrouton() {
        // This is always queued, even when resumed, so it appears on the next onResumeFragments
        // pass.
        addToPendingCallbackQueue(mShowUnexpectedLoggedOutCroutonRunnable);
    }

    @Override
    public void showGoToStoreDialog() {
        showGoToPlayStoreDialog();
    }

    /**
     * The dialog cannot be cancelled, and its message comes from the loaded config. Its positive
     * action follows the same null check as sendUserToAppStore.
     */
    private void showGoToPlayStoreDialog() {
        final InfoDialogFragment goToPlayStoreDialog = InfoDialogFragment
                .newInstance(getString(R.string.dialog_title_new_app_available),
                        M.getConfigManager().getConfig().requiredMessage,
                        1
                );

        goToPlayStoreDialog.setPositiveText(R.string.dialog_action_go_to_play_store);
        goToPlayStoreDialog.setOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent goToMarket = IntentsCreator.createPlayStoreIntent(MainActivity.this);
                if (goToMarket != null) {
                    startActivity(goToMarket);
                } else {
                    Crouton.showText(MainActivity.this, R.string.message_error_launching_market, CroutonStyle.ALERT);
                }
            }
        });

        goToPlayStoreDialog.setCancelable(false);

        goToPlayStoreDialog.show(getSupportFragmentManager(), goToPlayStoreDialog.getTag());
    }

    @Override
    public void showWebView(final String url) {
        // A dialog found by its tag is reused and only receives a new dismiss callback. A new one
        // is added with commitAllowingStateLoss, so it can be added even after state has been
        // saved.
        boolean alreadyVisible = true;
        WebViewDialogFragment infoDialog = (WebViewDialogFragment)
                getSupportFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG);

        if (infoDialog == null) {
            alreadyVisible = false;
            infoDialog = WebViewDialogFragment.newInstance(url);
        }

        if (infoDialog != null) {
            infoDialog.setDismissCallback(new DismissCallback() {
                @Override
                public void onUserDismissedDialog() {
                    mPresenter.onDismissWebView(url);
                }
            });

            if (!alreadyVisible) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(infoDialog, WebViewDialogFragment.TAG);

                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public RemoteListManager getRemoteListManager(Bundle bundle) {
        // My account's saved ads list asks for the saved ads; every other list is the main one.
        if (bundle != null && bundle.getBoolean("SAVED_ADS")) {
            return M.getAccountManager().getSavedAdsManager();
        }
        return M.getMainAdListManager();
    }

    @Override
    public Intent newAdDetailIntent(Bundle arguments) {
        // The caller's arguments travel as a single nested Bundle under "EXTRAS_ARGUMENTS".
        final Intent intent = new Intent(this, RemoteDetailSearchResultActivity.class);
        intent.putExtra("EXTRAS_ARGUMENTS", arguments);
        return intent;
    }

    @Override
    public void onChatListCreatedFailed() {
        showAdListFragment();
    }

    @Override
    public void setActivityTitle(CharSequence title) {
        setActionBarTitle(title);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each drawer id maps to one presenter call, and unknown ids do nothing. All drawers are
        // then closed, and returning true shows the item as selected.
        int itemId = menuItem.getItemId();

        switch (itemId) {

            case R.id.drawer_ads:
                mPresenter.onSelectAdListMenuItem();
                break;

            case R.id.drawer_ad_insertion:
                mPresenter.onSelectInsertAdMenuItem();
                break;

            case R.id.drawer_chat:
                mPresenter.onSelectChatMenuItem();
                break;

            case R.id.drawer_account:
                mPresenter.onSelectMyAccountMenuItem();
                break;

            case R.id.drawer_customer_service:
                mPresenter.onSelectCustomerServiceMenuItem();
                break;

            case R.id.drawer_faq:
                mPresenter.onSelectFaqMenuItem();
                break;

            case R.id.drawer_security_tips:
                mPresenter.onSelectSecurityTipsMenuItem();
                break;

            case R.id.drawer_terms_of_use:
                mPresenter.onSelectTermsOfUseMenuItem();
                break;

            case R.id.drawer_googleplay_rate:
                mPresenter.onSelectRateAppMenuItem();
                break;

            case R.id.drawer_facebook_like:
                mPresenter.onSelectFacebookMenuItem();
                break;

        }

        mDrawerLayout.closeDrawers();
        return true;
    }

}
