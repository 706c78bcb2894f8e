/*
 * Defines the four roles of the main screen's model-view-presenter wiring. The view is
 * MainActivity, handed to the presenter by MainInjector, and it forwards its lifecycle and drawer
 * clicks through PresenterViewContract. The presenter queries ModelContract and drives the view
 * through ViewContract, while the model reports bus events back through PresenterModelContract.
 * MainPresenter implements both presenter roles, and the model needs setPresenter before any of
 * its callbacks can be delivered.
 */
package com.oblera.scm.nextgenapp.main;

import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.models.submodels.Account;

/**
 * The main screen: the drawer host that shows the ad list, the chat list and my account.
 */
public interface MainContract {

    interface ViewContract {
        void showDefaultNavigationIcon();

        void showUnreadMessagesNavigationIcon();

        void showDefaultChatMenuIcon();

        void showUnreadMessagesChatMenuIcon();

        void showAdListFragment();

        void showInsertAdActivity();

        void showChatListFragment();

        void showMyAccountFragment();

        void showMyAccountFragmentFromDrawerHeader();

        void showMyAccountFragmentFromMenuItem();

        /**
         * The presenter's matching onReceive...SuccessfullyLoggedIn method opens the screen that
         * each of these login screens was gated for.
         */
        void showLoginActivityForMyAccount();

        void showLoginActivityForInsertAd();

        void showLoginActivityForChatList();

        /**
         * MainPresenter passes a menu title's string resource and the static page's URL.
         */
        void callCustomerService(int customerServiceType, String token);

        void showStaticPage(int activityTitle, String token);

        void startDeveloperToolsActivity();

        void sendUserToAppStore();

        void sendUserToFacebookPage();

        void showHeaderNotLoggedInData();

        void showHeaderLoggedInData(String name, String email);

        /**
         * Used when the model has a profile picture URL; the two-argument form is used when it has
         * none.
         */
        void showHeaderLoggedInData(String name, String email, String imageUrl);

        void showAccountExpiredCrouton();

        void showGoToStoreDialog();

        void showWebView(String url);
    }

    interface PresenterViewContract {
        void initialize();

        void initializeWithViewAccount();

        void initializeFromAccountExpired();

        void onResume();

        void onDestroy();

        void onDrawerMenuOpened();

        void onSelectDrawerHeader();

        void onReceiveMyAccountSuccessfullyLoggedIn();

        void onReceiveInsertAdSuccessfullyLoggedIn();

        void onReceiveChatListSuccessfullyLoggedIn();

        void onDismissWebView(String url);

        void onSelectAdListMenuItem();

        void onSelectInsertAdMenuItem();

        void onSelectChatMenuItem();

        void onSelectMyAccountMenuItem();

        void onSelectCustomerServiceMenuItem();

        void onSelectFaqMenuItem();

        void onSelectSecurityTipsMenuItem();

        void onSelectTermsOfUseMenuItem();

        void onSelectRateAppMenuItem();

        void onSelectFacebookMenuItem();
    }

    /**
     * Callbacks the model raises from bus messages; MainPresenter ignores them once its view has
     * been released.
     */
    interface PresenterModelContract {
        void onAccountChanged();

        void onConfigChanged();

        void onConfigFailed();

        void onChatStatusChanged();
    }

    interface ModelContract {
        void setPresenter(PresenterModelContract presenter);

        boolean isSignedIn();

        Account getAccount();

        String getProfilePictureUrl();

        boolean hasUnreadChatMessages();

        /**
         * A static page of the config, or null while the config is not loaded or lacks it.
         */
        StaticPage getStaticPage(String pageId);

        /**
         * True when the installed app version is below the version the config requires.
         */
        boolean isAppUpdateRequired();

        /**
         * The config's info page when the user has not dismissed it yet, else null.
         */
        String getInfoPageToShow();

        void setInfoPageDismissed(String url);

        /**
         * True for any build type other than release.
         */
        boolean isDeveloperToolsEnabled();
    }
}
