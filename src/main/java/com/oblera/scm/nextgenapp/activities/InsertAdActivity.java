package com.oblera.scm.nextgenapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.admanagement.ActionAdManagementFragment;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationContext;
import com.oblera.scm.nextgenapp.ui.fragments.ManagementAdControllerFragment;

/**
 * The screen that inserts a new ad: the ad form with its clear-form item; a signed-out user goes
 * through sign-in and the phone check first, and the account form opens when the server asks for
 * account fields the ad needs.
 */
public class InsertAdActivity extends SingleFragmentActivity {

    public static final String EXTRA_REQUIRED_ACCOUNT_FIELDS = "REQUIRED_ACCOUNT_FIELDS";
    private static final int REQUEST_REQUIREMENTS = 46;
    /** The code the sign-in and phone steps start their screens with. */
    private static final int REQUEST_SIGN_IN_STEP = 1043;

    private boolean mSignedInHere;

    public static Intent newIntent(Context context, String[] requiredAccountFields) {
        return new Intent(context, InsertAdActivity.class).putExtra(EXTRA_REQUIRED_ACCOUNT_FIELDS, requiredAccountFields);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_insert_ad);
        if (savedInstanceState == null && !M.getAccountManager().isSignedIn()) {
            PhoneValidationContext.newInstance(this).next();
        }
    }

    /**
     * Back from a step of the chain: after the sign-in, its phone step; leaving a step leaves the
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN_STEP) {
            if (resultCode != RESULT_OK) {
                finish();
            } else if (!mSignedInHere) {
                mSignedInHere = true;
                PhoneValidationContext.newInstance(this).next();
            }
        }
    }

    @Override
    protected Fragment createFragment() {
        return ManagementAdControllerFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_ai_form) {
            ActionAdManagementFragment form = ((ManagementAdControllerFragment) getFragment()).getAdManagementFragment();
            if (form != null) {
                form.clearForm();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the account form with the fields an ad needs; the ad form is there again on return.
     */
    public void fulfillRequirements(String[] requiredAccountFields) {
        startActivityForResult(EditAccountActivity.newIntent(this, requiredAccountFields), REQUEST_REQUIREMENTS);
    }
}
