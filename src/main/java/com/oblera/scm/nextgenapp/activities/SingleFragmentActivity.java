package com.oblera.scm.nextgenapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Hosts the one fragment that createFragment builds, under the action bar, and passes activity
 * results on to it (results of requests started from the activity reach the fragment too).
 */
public abstract class SingleFragmentActivity extends OlxBaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }

    /**
     * Gives the hosted fragment the side margins of a form screen.
     */
    protected void setHorizontalPadding() {
        View container = findViewById(R.id.fragment_container);
        int padding = getResources().getDimensionPixelSize(R.dimen.single_fragment_horizontal_padding);
        container.setPadding(padding, container.getPaddingTop(), padding, container.getPaddingBottom());
    }

    protected Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request the fragment started itself comes back with the fragment index in its upper
        // bits and is routed to it by the fragment manager already.
        Fragment fragment = getFragment();
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
