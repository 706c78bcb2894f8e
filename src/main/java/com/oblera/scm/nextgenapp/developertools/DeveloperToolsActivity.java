/*
 * Shows the requested server and the API address of the current site config, and opens a toggle
 * dialog to change them. The text is set once in onCreate. It is set again each time a fragment of
 * this activity's manager is destroyed, so closing the dialog redraws it from the config as it
 * then stands.
 */
package com.oblera.scm.nextgenapp.developertools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ToggleServerDialogFragment;

/**
 * A screen for builds that are not released: it shows the server the app talks to and lets the
 * developer switch it.
 */
public class DeveloperToolsActivity extends OlxBaseActivity {

    private TextView mServerTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_tools);
        mServerTextView = (TextView) findViewById(R.id.developer_tools_server);
        findViewById(R.id.developer_tools_change_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToggleServerDialogFragment().show(getSupportFragmentManager(), "ToggleServerDialogFragment");
            }
        });
        // Registered without recursion, so only fragments this manager holds directly trigger a
        // redraw, and any such fragment does, not just the toggle dialog.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(android.support.v4.app.FragmentManager fm,
                                                    android.support.v4.app.Fragment f) {
                        showServer();
                    }
                }, false);
        showServer();
    }

    /**
     * Reads ConfigContainer's config on each call instead of caching it, so the text follows
     * whatever config is current at that moment.
     */
    private void showServer() {
        SiteConfig config = ConfigContainer.getConfig();
        mServerTextView.setText(getString(R.string.developer_tools_server, config.getRequestedServer(), config.getApiUrl()));
    }
}
