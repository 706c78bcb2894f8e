package com.oblera.scm.nextgenapp.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblera.scm.nextgenapp.AdDetailIntentProvider;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;

/**
 * Hosts the account's screens in tests as the app's main screen will: it gives list screens the
 * saved ads' manager and opens an ad's detail pager with what the list hands over.
 */
public class ListHostActivity extends FragmentActivity implements RemoteListManagerProvider, AdDetailIntentProvider {

    @Override
    public RemoteListManager getRemoteListManager(Bundle bundle) {
        return M.getAccountManager().getSavedAdsManager();
    }

    @Override
    public Intent newAdDetailIntent(Bundle arguments) {
        return new Intent(this, RemoteDetailSearchResultActivity.class).putExtra("EXTRAS_ARGUMENTS", arguments);
    }
}
