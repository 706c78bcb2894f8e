package com.oblera.scm.nextgenapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.AdDetailIntentProvider;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;

/**
 * Hosts a list screen as the app's main activity does: it gives the main list manager, opens ads
 * with an intent of its own, and hands its results to the fragment it shows.
 */
public class ListingHostActivity extends AppCompatActivity implements RemoteListManagerProvider, AdDetailIntentProvider {

    public static final int CONTENT_ID = 0x7f0fff01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        android.widget.FrameLayout content = new android.widget.FrameLayout(this);
        content.setId(CONTENT_ID);
        setContentView(content);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commitNow();
    }

    @Override
    public RemoteListManager getRemoteListManager(Bundle bundle) {
        return M.getMainAdListManager();
    }

    @Override
    public Intent newAdDetailIntent(Bundle arguments) {
        return new Intent(this, ListingHostActivity.class).putExtra("EXTRAS_ARGUMENTS", arguments);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(CONTENT_ID);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
