/*
 * Collects a password for a given email and signs in with it together with a social registration
 * token. newInstance stores the email and the token as arguments; createContentView builds the
 * form. On submit it checks the password, shows progress, disables input, and then calls
 * signInWithSocialToken with basic credentials and a request that wraps the token. onResume clears
 * that loading state again, and the dialog is registered on the message bus only while it is
 * resumed.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.models.AccountPasswordRequireModel;
import com.oblera.scm.nextgenapp.models.internal.AuthToken;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.requests.RequirePasswordRequest;
import com.oblera.scm.nextgenapp.models.submodels.SocialMediaAccount;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftLabelEditText;

public class ConfirmPasswordDialogFragment extends FaceliftDialogFragment {

    public static final String TAG = ConfirmPasswordDialogFragment.class.getSimpleName();
    private Button mActionButton;
    private Button mCancelButton;
    private FaceliftLabelEditText mPasswordField;

    /**
     * Stored as arguments so they survive recreation; createContentView reads them back under the
     * same keys.
     */
    public static ConfirmPasswordDialogFragment newInstance(String email, String registrationToken) {
        ConfirmPasswordDialogFragment fragment = new ConfirmPasswordDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("email", email);
        arguments.putString("registrationToken", registrationToken);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the loading state set on submit, so a dialog that comes back after a pause can be
        // submitted again; skipped until the base class has built mContentView.
        if (mContentView != null && mContentView.findViewById(R.id.create_account_confirm_password_progress) != null) {
            mContentView.findViewById(R.id.create_account_confirm_password_progress).setVisibility(View.GONE);
            mPasswordField.setEnabled(true);
            mContentView.findViewById(R.id.confirm_password_button_ok).setEnabled(true);
        }
        M.getMessageBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(this);
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_facelift_confirm_password, null);
        mActionButton = (Button) view.findViewById(R.id.confirm_password_button_ok);
        mCancelButton = (Button) view.findViewById(R.id.confirm_password_button_cancel);
        mPasswordField = (FaceliftLabelEditText) view.findViewById(R.id.confirm_password_edit);
        final String registrationToken = getArguments().getString("registrationToken");
        final String email = getArguments().getString("email");
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty and short passwords get different messages: an empty field fails here,
                // "abc" (length 3) fails the next check, and "abcd" passes.
                if (TextUtils.isEmpty(mPasswordField.getText())) {
                    mPasswordField.showError(getString(R.string.error_form_fill_password_empty));
                } else if (mPasswordField.getText().length() < 4) {
                    mPasswordField.showError(R.string.error_form_fill_password);
                } else {
                    // Progress is shown and both the field and the clicked button are disabled
                    // before the request, so it cannot be sent twice.
                    mContentView.findViewById(R.id.create_account_confirm_password_progress).setVisibility(View.VISIBLE);
                    mPasswordField.setEnabled(false);
                    v.setEnabled(false);

                    // The email from the arguments and the typed password form the credentials;
                    // the registration token goes into the request as a SocialMediaAccount.
                    AuthToken basicAuthToken = new BasicAuthToken(email, mPasswordField.getText().toString());
                    RequirePasswordRequest requirePasswordRequest = new RequirePasswordRequest();
                    AccountPasswordRequireModel accountPasswordRequireModel = new AccountPasswordRequireModel();
                    accountPasswordRequireModel.socialMediaAccount = new SocialMediaAccount(registrationToken);
                    requirePasswordRequest.accountPasswordRequireModel = accountPasswordRequireModel;
                    M.getAccountManager().signInWithSocialToken(basicAuthToken, requirePasswordRequest);
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the account manager's session and closes the dialog without making
                // a request.
                M.getAccountManager().clearFacebookSession();
                dismiss();
            }
        });

        return view;
    }

    public String getFragmentTag() {
        return TAG;
    }
}
