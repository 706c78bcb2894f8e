package com.oblera.scm.nextgenapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.ui.fragments.EditAccountFragment;
import com.oblera.scm.nextgenapp.ui.listeners.OnSignedInListener;

/**
 * Hosts the account form. Opened with required fields, the form highlights the missing ones and
 * finishes with RESULT_OK once they are saved.
 */
public class EditAccountActivity extends SingleFragmentActivity {

    public static final String REQUIRED_FIELDS = "REQUIRED_FIELDS";

    public static Intent newIntent(Context context, String[] requiredFields) {
        return new Intent(context, EditAccountActivity.class).putExtra(REQUIRED_FIELDS, requiredFields);
    }

    @Override
    protected Fragment createFragment() {
        EditAccountFragment fragment = EditAccountFragment.newInstance();
        Bundle arguments = new Bundle();
        if (getIntent().hasExtra(REQUIRED_FIELDS)) {
            arguments.putStringArray(REQUIRED_FIELDS, getIntent().getStringArrayExtra(REQUIRED_FIELDS));
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_account_title);
        if (!M.getAccountManager().isSignedIn()) {
            finish();
        }
    }

    /**
     * The form's views exist from onStart on; it is filled once per creation, so that edits made
     * before opening another screen stay when coming back.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (M.getAccountManager().isSignedIn()) {
            ((OnSignedInListener) getFragment()).onSignedIn();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
