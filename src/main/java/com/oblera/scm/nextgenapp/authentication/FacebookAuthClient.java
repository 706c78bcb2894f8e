package com.oblera.scm.nextgenapp.authentication;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

/**
 * Signs in with Facebook through the SDK's LoginButton: asks for the email permission, and hands
 * the SDK's access token to the AccountManager, which signs in to the API with it. A cancelled or
 * failed Facebook login is handed on as no token.
 */
public class FacebookAuthClient implements FacebookCallback<LoginResult> {

    private static final String TAG = FacebookAuthClient.class.getSimpleName();

    private final AccountManager mAccountManager;
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public FacebookAuthClient(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public void configureLoginButton(LoginButton loginButton) {
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager, this);
    }

    /**
     * The result of Facebook's login screen comes back here from the screen's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The email is not asked of Facebook (that takes a Graph request); a new user confirms it.
     */
    @Override
    public void onSuccess(LoginResult result) {
        mAccountManager.signInWithFacebook(result.getAccessToken().getToken(), null);
    }

    @Override
    public void onCancel() {
        mAccountManager.signInWithFacebook(null, null);
    }

    @Override
    public void onError(FacebookException error) {
        Logger.error(TAG, "Facebook login failed", error);
        mAccountManager.signInWithFacebook(null, null);
    }
}
