/*
 * Hosts LoginFragment as its single fragment, gives the screen the login title and closes itself
 * when the home (up) action is chosen.
 */
package com.oblera.scm.nextgenapp.authentication.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.activities.SingleFragmentActivity;

public class LoginActivity extends SingleFragmentActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHorizontalPadding();

        // The title comes from a string resource, so it follows the device language.
        setTitle(getString(R.string.login_title));
    }

    @Override
    protected Fragment createFragment() {
        return LoginFragment.newInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The toolbar home button finishes this activity instead of navigating to a parent;
            // all other items go to the superclass.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
