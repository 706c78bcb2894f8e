/*
 * On its first creation it asks AccountManager for a fresh account and then waits for
 * AccountStatusChangedMessage on the bus, which it hears only while resumed. mFetching, kept
 * across recreation, makes only the first such message count. The answer either closes the screen
 * at once or starts RequirePhoneActivity, whose result is passed back unchanged.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.fetchaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation.RequirePhoneActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.AccountStatusChangedMessage;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.navigation.NavigationIntentProvider;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationContext;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationIntentProvider;
import com.squareup.otto.Subscribe;

/**
 * The phone step of the sign-in then phone chain: reads the account again from the server and asks
 * for the phone when the account has no confirmed one; RESULT_OK hands the ad form on. An ended
 * session or a phone left unconfirmed closes it as cancelled.
 */
public class FetchAccountActivity extends OlxBaseActivity {

    private static final int REQUIRE_PHONE_REQUEST_CODE = 1;
    /**
     * Key under which mFetching survives recreation of the activity.
     */
    private static final String STATE_FETCHING = "state_fetching";

    private NavigationIntentProvider mIntentProvider;
    private boolean mFetching;

    public static Intent newIntent(Context context) {
        return new Intent(context, FetchAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_spinner);
        mIntentProvider = new PhoneValidationIntentProvider(this, ConfigContainer.getConfig());
        // Only the first creation starts the refresh. A recreated activity restores the flag
        // instead of asking again.
        if (savedInstanceState == null) {
            mFetching = true;
            M.getAccountManager().refreshAccount();
        } else {
            mFetching = savedInstanceState.getBoolean(STATE_FETCHING);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_FETCHING, mFetching);
    }

    @Override
    protected void onResume() {
        super.onResume();
        M.getMessageBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        M.getMessageBus().unregister(this);
    }

    @Subscribe
    public void onAccountStatusChanged(AccountStatusChangedMessage message) {
        // Once one message has been handled, later ones are ignored, even while the phone screen
        // is open.
        if (!mFetching) {
            return;
        }
        mFetching = false;
        // A logged-out status counts as no account.
        Account account = message.isLoggedIn() ? M.getAccountManager().getAccountApiModel().account : null;
        if (account == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (account.phone != null && Boolean.TRUE.equals(account.phoneVerified)) {
            setResult(RESULT_OK, new Intent().putExtra(PhoneValidationContext.INTENT_KEY_PHONE_ALREADY_VALIDATED, true));
            finish();
        } else {
            // mFetching is already false here, so a status message arriving later does not start
            // the phone screen twice.
            startActivityForResult(mIntentProvider.intentFor(RequirePhoneActivity.class), REQUIRE_PHONE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUIRE_PHONE_REQUEST_CODE) {
            // The phone screen's result code and data become this activity's result as they are.
            setResult(resultCode, data);
            finish();
        }
    }
}
