/*
 * Hosts the registration screen: it sets the create-account title and supplies a RegisterFragment
 * built with the static prefilled email, which the fragment later writes into its email field.
 */
package com.oblera.scm.nextgenapp.authentication.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.activities.SingleFragmentActivity;

public class RegisterActivity extends SingleFragmentActivity {

    private static String mPreFilledEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_create_account);
    }

    @Override
    protected Fragment createFragment() {
        return RegisterFragment.newInstance(mPreFilledEmail);
    }

}
