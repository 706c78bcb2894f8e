/*
 * Maps the view's lifecycle and drawer events onto the model's state. It tracks each drawer click
 * and sends users who are not signed in to the matching login screen. It also refreshes the drawer
 * header, the unread chat icons and the config checks. Model callbacks come from bus messages and
 * do nothing once onDestroy has cleared the view. A failed config in a developer build opens the
 * developer tools at most once until a config loads, and a required update outranks the info page.
 */
package com.oblera.scm.nextgenapp.main;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.models.submodels.Account;

/**
 * Chooses the main screen's content, gates the signed-in parts behind the login screen and keeps
 * the drawer header and the unread chat marks current.
 */
public class MainPresenter implements MainContract.PresenterViewContract, MainContract.PresenterModelContract {

    /**
     * Key of the customer service page in the config's static page map.
     */
    static final String CUSTOMER_SERVICE_PAGE_ID = "customer_service";

    private MainContract.ViewContract mView;
    private final MainContract.ModelContract mModel;
    private final MainAnalyticsTracker mAnalyticsTracker;
    /**
     * Example: a failure opens the tools and sets this flag, a second failure message is then
     * ignored, and a loaded config clears the flag so the next failure opens the tools again.
     */
    private boolean mDeveloperToolsOffered;

    public MainPresenter(MainContract.ViewContract view, MainContract.ModelContract model,
                         MainAnalyticsTracker analyticsTracker) {
        mView = view;
        mModel = model;
        mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void initialize() {
        mView.showAdListFragment();
        refresh();
    }

    @Override
    public void initializeWithViewAccount() {
        // Goes through the menu path, so the click is tracked and a signed-out user is sent to
        // login.
        onSelectMyAccountMenuItem();
    }

    @Override
    public void initializeFromAccountExpired() {
        // Unlike initialize, this skips the chat icons and the config checks.
        mView.showAccountExpiredCrouton();
        showHeader();
        mView.showAdListFragment();
    }

    /**
     * A user signed out elsewhere, as by the account form, comes back to the ad list.
     */
    @Override
    public void onResume() {
        if (!mModel.isSignedIn()) {
            mView.showAdListFragment();
        }
        refresh();
    }

    @Override
    public void onDestroy() {
        // Releases the view; the view-driven methods assume it is set, while the model callbacks
        // check it for null.
        mView = null;
    }

    @Override
    public void onDrawerMenuOpened() {
        showHeader();
        showChatIcons();
    }

    @Override
    public void onSelectDrawerHeader() {
        mAnalyticsTracker.onDrawerHeaderClicked();
        if (mModel.isSignedIn()) {
            mView.showMyAccountFragmentFromDrawerHeader();
        } else {
            mView.showLoginActivityForMyAccount();
        }
    }

    @Override
    public void onReceiveMyAccountSuccessfullyLoggedIn() {
        // The login screen has just signed the user in, so the header is redrawn before the gated
        // screen opens, without checking the session again.
        showHeader();
        mView.showMyAccountFragment();
    }

    @Override
    public void onReceiveInsertAdSuccessfullyLoggedIn() {
        showHeader();
        mView.showInsertAdActivity();
    }

    @Override
    public void onReceiveChatListSuccessfullyLoggedIn() {
        showHeader();
        mView.showChatListFragment();
    }

    @Override
    public void onDismissWebView(String url) {
        mModel.setInfoPageDismissed(url);
    }

    @Override
    public void onSelectAdListMenuItem() {
        mAnalyticsTracker.onAdListMenuClicked();
        mView.showAdListFragment();
    }

    @Override
    public void onSelectInsertAdMenuItem() {
        mAnalyticsTracker.onInsertAdMenuClicked();
        if (mModel.isSignedIn()) {
            mView.showInsertAdActivity();
        } else {
            mView.showLoginActivityForInsertAd();
        }
    }

    @Override
    public void onSelectChatMenuItem() {
        mAnalyticsTracker.onChatMenuClicked();
        if (mModel.isSignedIn()) {
            mView.showChatListFragment();
        } else {
            mView.showLoginActivityForChatList();
        }
    }

    @Override
    public void onSelectMyAccountMenuItem() {
        mAnalyticsTracker.onMyAccountMenuClicked();
        if (mModel.isSignedIn()) {
            mView.showMyAccountFragmentFromMenuItem();
        } else {
            mView.showLoginActivityForMyAccount();
        }
    }

    @Override
    public void onSelectCustomerServiceMenuItem() {
        // With no config loaded or no such page, nothing opens and nothing is tracked.
        StaticPage page = mModel.getStaticPage(CUSTOMER_SERVICE_PAGE_ID);
        if (page != null) {
            mAnalyticsTracker.onCustomerServiceOpened();
            mView.callCustomerService(R.string.main_menu_customer_service, page.url);
        }
    }

    @Override
    public void onSelectFaqMenuItem() {
        showStaticPage(R.string.main_menu_faq, StaticPage.ID_FAQ);
    }

    @Override
    public void onSelectSecurityTipsMenuItem() {
        showStaticPage(R.string.main_menu_security_tips, StaticPage.ID_BUY_SAFELY);
    }

    @Override
    public void onSelectTermsOfUseMenuItem() {
        showStaticPage(R.string.main_menu_terms_of_use, StaticPage.ID_TOS);
    }

    @Override
    public void onSelectRateAppMenuItem() {
        mAnalyticsTracker.onRateAppOpened();
        mView.sendUserToAppStore();
    }

    @Override
    public void onSelectFacebookMenuItem() {
        mAnalyticsTracker.onFacebookPageOpened();
        mView.sendUserToFacebookPage();
    }

    @Override
    public void onAccountChanged() {
        // Account changes redraw the chat icons too, since unread marks show only while signed in.
        if (mView != null) {
            showHeader();
            showChatIcons();
        }
    }

    @Override
    public void onConfigChanged() {
        mDeveloperToolsOffered = false;
        if (mView != null) {
            checkConfig();
        }
    }

    /**
     * A build for developers opens the developer tools when the server gives no config, so that
     * another server can be chosen: once for each failure, which every resume hears again.
     */
    @Override
    public void onConfigFailed() {
        if (mView != null && mModel.isDeveloperToolsEnabled() && !mDeveloperToolsOffered) {
            mDeveloperToolsOffered = true;
            mView.startDeveloperToolsActivity();
        }
    }

    @Override
    public void onChatStatusChanged() {
        if (mView != null) {
            showChatIcons();
        }
    }

    private void refresh() {
        showHeader();
        showChatIcons();
        checkConfig();
    }

    private void showStaticPage(int title, String pageId) {
        StaticPage page = mModel.getStaticPage(pageId);
        if (page != null) {
            mAnalyticsTracker.onStaticPageOpened(page);
            mView.showStaticPage(title, page.url);
        }
    }

    private void showHeader() {
        // A session without a loaded account also gets the signed-out header.
        Account account = mModel.isSignedIn() ? mModel.getAccount() : null;
        if (account == null) {
            mView.showHeaderNotLoggedInData();
            return;
        }
        String pictureUrl = mModel.getProfilePictureUrl();
        // The picture URL chooses between the two header overloads.
        if (pictureUrl != null) {
            mView.showHeaderLoggedInData(account.name, account.email, pictureUrl);
        } else {
            mView.showHeaderLoggedInData(account.name, account.email);
        }
    }

    private void showChatIcons() {
        // The navigation icon and the chat menu icon are switched together here.
        if (mModel.hasUnreadChatMessages()) {
            mView.showUnreadMessagesNavigationIcon();
            mView.showUnreadMessagesChatMenuIcon();
        } else {
            mView.showDefaultNavigationIcon();
            mView.showDefaultChatMenuIcon();
        }
    }

    private void checkConfig() {
        // A required update outranks the info page: when both are pending, only the store dialog
        // is shown and the info page waits for a later check.
        if (mModel.isAppUpdateRequired()) {
            mView.showGoToStoreDialog();
            return;
        }
        String infoPage = mModel.getInfoPageToShow();
        if (infoPage != null) {
            // Shown on every check until the view reports dismissal through onDismissWebView,
            // which stores the URL.
            mView.showWebView(infoPage);
        }
    }
}
