/*
 * Keeps the signed-in session as an AccountApiModel and mirrors it in three places: the in-memory
 * field, the Authorization value set for requests, and a stored session file. The constructor
 * reads that file back and refreshes it from the API. Sign-in, social sign-in and account creation
 * all end in SignInListener, which starts a session unless the reply carries a registration token,
 * and then posts the outcome. Refreshes and updates replace the stored account and post a status
 * change. signOut clears all three copies and the Facebook login.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.AccountStatusChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.LoginOrCreateAccountMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.SocialSessionMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.UpdateAccountMessage;
import com.oblera.scm.nextgenapp.backend.managers.list.SavedAdsManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AccountApi;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.database.SavedSearchesList;
import com.oblera.scm.nextgenapp.main.MainActivity;
import com.oblera.scm.nextgenapp.models.AccountApiModel;
import com.oblera.scm.nextgenapp.models.AccountUpdateReply;
import com.oblera.scm.nextgenapp.models.SignInApiModel;
import com.oblera.scm.nextgenapp.models.internal.AuthToken;
import com.oblera.scm.nextgenapp.models.internal.OneTimeAuthToken;
import com.oblera.scm.nextgenapp.models.requests.AccountUpdateRequest;
import com.oblera.scm.nextgenapp.models.requests.AccountsRequest;
import com.oblera.scm.nextgenapp.models.requests.RequestAccount;
import com.oblera.scm.nextgenapp.models.requests.RequirePasswordRequest;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.IOException;

/**
 * The user's session: signs in and out, creates and updates the account, and keeps the session,
 * with the Authorization it gives every request, across restarts.
 */
public class AccountManager {

    /**
     * Serves as the log tag and also as the tag given to every request, which the cancel methods
     * pass back to drop those requests.
     */
    private static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Storage name of the serialized session; the constructor and signOut both check whether it is
     * present.
     */
    private static final String SESSION_FILE = "session";

    private final Context mContext;
    /**
     * Null when signed out, and a non-null model counts as signed in only if it also holds an
     * access token.
     */
    private AccountApiModel mAccountApiModel;
    /**
     * Created on the first session start and set to null on sign-out, so it stays null until a
     * session has started.
     */
    private SavedAdsManager mSavedAdsManager;
    private SavedSearchesList mSavedSearchesList;

    public AccountManager(Context context) {
        mContext = context;
        try {
            // A stored session is restored and then refreshed at once, so a session that expired
            // while the app was closed is caught by the 401 handling in refreshAccount.
            if (M.getStorageManager().inStorage(SESSION_FILE)) {
                startSession(M.getStorageManager().fromStorage(SESSION_FILE, AccountApiModel.class, mContext));
                refreshAccount();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A failed read leaves the manager signed out, and the stored file is not removed
            // here.
            Logger.error(TAG, "Unable to restore the session", e);
        }
    }

    private AccountApi getApi() {
        return new AccountApi(M.getTrafficManager());
    }

    public boolean isSignedIn() {
        return mAccountApiModel != null && mAccountApiModel.accessToken != null;
    }

    public AccountApiModel getAccountApiModel() {
        return mAccountApiModel;
    }

    public String getAccountId() {
        return isSignedIn() ? mAccountApiModel.account.getCleanId() : null;
    }

    public String getAccessToken() {
        return isSignedIn() ? mAccountApiModel.accessToken : null;
    }

    public void signInWithToken(AuthToken token, boolean social) {
        getApi().signIn(TAG, token.generateToken(), new SignInListener());
    }

    /**
     * Hands on the outcome of a Facebook login and, when it gave a token, signs in to the API with
     * it: a known user is signed in, a new one gets a registration token, the email of an account
     * with a password asks for that password.
     */
    public void signInWithFacebook(String token, String mail) {
        // Posted first, even with a null token, so listeners learn of a cancelled or failed
        // Facebook login even though no API sign-in follows.
        M.getMessageBus().post(new SocialSessionMessage(token, mail));
        if (token != null) {
            signInWithToken(new OneTimeAuthToken(token, AuthToken.Type.FACEBOOK), true);
        }
    }

    public void signInWithSocialToken(AuthToken basicToken, RequirePasswordRequest request) {
        getApi().signIn(TAG, basicToken.generateToken(), request, new SignInListener());
    }

    public void createAccount(AuthToken token, String email, boolean fromSocial) {
        AccountsRequest request = new AccountsRequest();
        request.account = new RequestAccount();
        request.account.email = email;
        // Only the email goes into the request body; the token authorizes the call, and
        // SignInListener handles the reply the same way as a sign-in.
        getApi().createAccount(TAG, token.generateToken(), request, new SignInListener());
    }

    public void cancelCreateAccount() {
        // Cancels by endpoint and tag directly on the traffic manager, while the other cancel
        // methods go through the API wrapper.
        M.getTrafficManager().cancelRequest(ApiEndpoint.CREATE_ACCOUNT, TAG);
    }

    public void cancelSignIn() {
        getApi().cancelSignIn(TAG);
    }

    /**
     * Reads the account again from the API; an expired session ends, and the main screen tells
     * the user so.
     */
    public void refreshAccount() {
        getApi().getAccount(TAG, getAccountId(), new OnNetworkResponseListener<AccountApiModel>() {
            @Override
            public void onResponse(AccountApiModel account) {
                // The reply can arrive after a sign-out, and in that case it is dropped rather
                // than starting a session again.
                if (isSignedIn()) {
                    // The current token type and token are copied onto the new account model, so
                    // the Authorization string stays the same after startSession.
                    account.tokenType = mAccountApiModel.tokenType;
                    account.accessToken = mAccountApiModel.accessToken;
                    startSession(account);
                    M.getMessageBus().post(new AccountStatusChangedMessage(true, true));
                }
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                // Only a 401 ends the session, and other errors leave it untouched. expired is
                // read before signOut clears the model, so the main screen opens only if a session
                // was active.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    boolean expired = isSignedIn();
                    signOut();
                    if (expired) {
                        // The new-task flag lets the activity start from a context that need not
                        // be an activity.
                        mContext.startActivity(MainActivity.newIntentOnUnauthorized(mContext).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        });
    }

    public void updateAccount(AccountUpdateRequest request) {
        getApi().updateAccount(TAG, getAccountId(), request, new OnNetworkResponseListener<AccountUpdateReply>() {
            @Override
            public void onResponse(AccountUpdateReply reply) {
                // Only the account part is replaced, while the token and its type stay;
                // startSession then rewrites the stored file.
                mAccountApiModel.account = reply.account;
                startSession(mAccountApiModel);
                M.getMessageBus().post(new UpdateAccountMessage(reply));
                M.getMessageBus().post(new AccountStatusChangedMessage(true, true));
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                M.getMessageBus().post(new UpdateAccountMessage(error));
            }
        });
    }

    public void cancelUpdateAccount() {
        getApi().cancelUpdateAccount(TAG);
    }

    public void signOut() {
        // All three copies of the session are cleared here: the model, the saved-ads manager built
        // for it, and the request Authorization.
        mAccountApiModel = null;
        mSavedAdsManager = null;
        M.getTrafficManager().setAuthorization(null);
        // The file is removed only if it exists, and a second signOut still posts another status
        // message.
        if (M.getStorageManager().inStorage(SESSION_FILE)) {
            try {
                M.getStorageManager().removeFromStorage(SESSION_FILE);
            } catch (IOException e) {
                Logger.error(TAG, "Unable to remove the session", e);
            }
        }
        clearFacebookSession();
        M.getMessageBus().post(new AccountStatusChangedMessage(false, false));
    }

    /**
     * True when the account has a value for each of the fields, named as the API names them.
     */
    public boolean isRequirementsFulfilled(String[] requiredFields) {
        // When signed out, even an empty list gives false; when signed in, an empty list gives
        // true.
        if (!isSignedIn()) {
            return false;
        }
        Account account = mAccountApiModel.account;
        for (String field : requiredFields) {
            // An unknown field name gives an empty value, which TextUtils.isEmpty treats as
            // missing. For example, {"name","fax"} is false even when the name is filled in.
            String value = "name".equals(field) ? account.name : "phone".equals(field) ? account.phone
                    : "email".equals(field) ? account.email : "tax_identifier".equals(field) ? account.identifier_number : "";
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public void clearFacebookSession() {
        LoginManager.getInstance().logOut();
    }

    public void deleteProfilePictures() {
        if (isSignedIn()) {
            new UserProfileImagesManager(mAccountApiModel.account, M.getTrafficManager().getImageLoader()).deleteProfileImages();
        }
    }

    public SavedAdsManager getSavedAdsManager() {
        return mSavedAdsManager;
    }

    public SavedSearchesList getSavedSearchesList() {
        // Built on first use and kept across sign-outs, since signOut does not clear it.
        if (mSavedSearchesList == null) {
            mSavedSearchesList = new SavedSearchesList(mContext);
        }
        return mSavedSearchesList;
    }

    private void startSession(AccountApiModel session) {
        mAccountApiModel = session;
        // The Authorization value is the type, a space, then the token; for example, type Bearer
        // with token abc gives "Bearer abc".
        M.getTrafficManager().setAuthorization(session.tokenType + " " + session.accessToken);
        try {
            // Runs on every session start, so refreshes and updates also rewrite the file. A write
            // failure is only logged, and the in-memory session still stands.
            M.getStorageManager().toStorage(session, SESSION_FILE, mContext);
        } catch (IOException e) {
            Logger.error(TAG, "Unable to keep the session", e);
        }
        // An existing saved-ads manager is kept, so refreshes and updates do not reload the list.
        // After signOut it is null, and the next session builds one for its account id.
        if (mSavedAdsManager == null) {
            mSavedAdsManager = new SavedAdsManager(M.getTrafficManager(), getAccountId());
            mSavedAdsManager.loadList();
        }
    }

    private class SignInListener extends OnNetworkResponseListener<SignInApiModel> {

        @Override
        public void onResponse(SignInApiModel response) {
            // A registration token means the user is not yet known, so no session starts, but
            // listeners still get the reply.
            if (!response.hasRegistrationToken()) {
                AccountApiModel session = new AccountApiModel();
                session.account = response.getAccount();
                session.tokenType = response.getTokenType();
                session.accessToken = response.getAccessToken();
                startSession(session);
            }
            // Posted after startSession, so its listeners already see isSignedIn as true; the
            // status change follows, and only when a session started.
            M.getMessageBus().post(new LoginOrCreateAccountMessage(response));
            if (!response.hasRegistrationToken()) {
                M.getMessageBus().post(new AccountStatusChangedMessage(true, false));
            }
        }

        @Override
        public void onErrorResponse(ApiErrorResponse error) {
            M.getMessageBus().post(new LoginOrCreateAccountMessage(error));
        }
    }
}
