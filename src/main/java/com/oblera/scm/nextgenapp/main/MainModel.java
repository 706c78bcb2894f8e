/*
 * Answers the presenter's questions about the session, the config and the chat's unread state. It
 * reads AccountManager, the global config manager, ConfigContainer and the chat service on every
 * call. Bus messages about the account, the config and chat status become presenter callbacks, and
 * both chat message types map to one callback because the presenter rereads the unread state
 * anyway. The dismissed info page is the only state it writes, through PreferencesManager.
 */
package com.oblera.scm.nextgenapp.main;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.AccountStatusChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.PreferencesManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.submodels.AppVersion;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatStatusMessage;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * The main screen's state: the session, the config and the chat's unread marks. MainActivity
 * registers it on the message bus and the chat bus while it is resumed.
 */
public class MainModel implements MainContract.ModelContract {

    private final Context mContext;
    private final AccountManager mAccountManager;
    private final OlxChatService mChatService;
    private final PreferencesManager mPreferencesManager;
    private MainContract.PresenterModelContract mPresenter;

    public MainModel(Context context, AccountManager accountManager, OlxChatService chatService) {
        mContext = context;
        mAccountManager = accountManager;
        mChatService = chatService;
        mPreferencesManager = new PreferencesManager(context);
    }

    @Override
    public void setPresenter(MainContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isSignedIn() {
        return mAccountManager.isSignedIn();
    }

    @Override
    public Account getAccount() {
        // Null when no account API model is loaded, even if AccountManager reports a session.
        return mAccountManager.getAccountApiModel() != null ? mAccountManager.getAccountApiModel().account : null;
    }

    @Override
    public String getProfilePictureUrl() {
        Account account = getAccount();
        return account != null && account.image != null ? account.image.getThumbURL() : null;
    }

    @Override
    public boolean hasUnreadChatMessages() {
        // Signed-out users never get unread marks, and the chat service is not asked in that case.
        return isSignedIn() && mChatService.hasUnreadMessages();
    }

    @Override
    public StaticPage getStaticPage(String pageId) {
        ConfigApiModel config = M.getConfigManager().getConfig();
        if (config == null) {
            return null;
        }
        // Pages are grouped by the app language; a missing language map or an unknown page id both
        // yield null.
        Map<String, StaticPage> pages = config.getMapOfStaticPages(ConfigContainer.getConfig().getApplicationLanguage());
        return pages != null ? pages.get(pageId) : null;
    }

    @Override
    public boolean isAppUpdateRequired() {
        ConfigApiModel config = M.getConfigManager().getConfig();
        if (config == null || config.requiredAppVersion == null) {
            return false;
        }
        // An installed version that compares below the required one means the user must update; a
        // missing config or a missing required version never blocks the app.
        return new AppVersion(getAppVersionName()).compareTo(config.requiredAppVersion) < 0;
    }

    @Override
    public String getInfoPageToShow() {
        ConfigApiModel config = M.getConfigManager().getConfig();
        if (config == null || config.infoPageUrl == null || config.infoPageUrl.isEmpty()) {
            return null;
        }
        // Only the last dismissed URL is stored. If the user dismissed page A and the config still
        // sends A, this returns null; once the config sends B, B is shown again.
        return config.infoPageUrl.equals(mPreferencesManager.loadDismissedInfoPage()) ? null : config.infoPageUrl;
    }

    @Override
    public void setInfoPageDismissed(String url) {
        mPreferencesManager.saveDismissedInfoPage(url);
    }

    @Override
    public boolean isDeveloperToolsEnabled() {
        return !ConfigContainer.getConfig().isReleaseBuildType();
    }

    /**
     * Each handler calls the presenter without a null check, so setPresenter must run before the
     * model is registered on a bus.
     */
    @Subscribe
    public void onAccountStatusChanged(AccountStatusChangedMessage message) {
        mPresenter.onAccountChanged();
    }

    @Subscribe
    public void onConfigChanged(ConfigChangedMessage message) {
        if (message.isFailed()) {
            mPresenter.onConfigFailed();
        } else {
            mPresenter.onConfigChanged();
        }
    }

    @Subscribe
    public void onChatStatusChanged(ChatStatusMessage message) {
        mPresenter.onChatStatusChanged();
    }

    @Subscribe
    public void onChatMessageReceived(MessageReceivedMessage message) {
        mPresenter.onChatStatusChanged();
    }

    private String getAppVersionName() {
        try {
            String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // Falls back to an empty string rather than null, so AppVersion always receives a
            // string.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
