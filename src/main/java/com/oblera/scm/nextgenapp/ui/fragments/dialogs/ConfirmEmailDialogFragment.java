/*
 * Asks the user to confirm or enter an email before an account is created with a one-time
 * registration token. newInstance stores the prefilled email and the token as arguments;
 * createContentView reads them, wires the buttons and validates the field on submit. A valid email
 * starts account creation through the account manager and switches the dialog into its loading
 * state. onResume resets that state so the form can be used again when the dialog returns.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.models.internal.AuthToken;
import com.oblera.scm.nextgenapp.models.internal.OneTimeAuthToken;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftLabelEditText;
import com.oblera.scm.nextgenapp.utils.Utils;

public class ConfirmEmailDialogFragment extends FaceliftDialogFragment {

    public static final String TAG = ConfirmEmailDialogFragment.class.getSimpleName();
    private Button mActionButton;
    private Button mCancelButton;
    private FaceliftLabelEditText mEmailField;

    /**
     * Both values travel in the arguments Bundle, so they are still there when the system
     * recreates the dialog.
     */
    public static ConfirmEmailDialogFragment newInstance(String initialEmailValue, String registrationToken) {
        ConfirmEmailDialogFragment fragment = new ConfirmEmailDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("prefilledEmail", initialEmailValue);
        arguments.putString("registrationToken", registrationToken);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base class sets mContentView when it builds the dialog; this check skips the reset
        // while there is no view yet.
        if (mContentView != null && mContentView.findViewById(R.id.confirm_email_progress) != null) {
            mContentView.findViewById(R.id.confirm_email_progress).setVisibility(View.GONE);
            mEmailField.setEnabled(true);
            mContentView.findViewById(R.id.confirm_email_button_ok).setEnabled(true);
        }
        // Registered only between onResume and onPause, so the bus reaches this dialog only while
        // it is in the foreground.
        M.getMessageBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        M.getMessageBus().unregister(this);
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_facelift_confirm_email, null);
        mActionButton = (Button) view.findViewById(R.id.confirm_email_button_ok);
        mCancelButton = (Button) view.findViewById(R.id.confirm_email_button_cancel);
        mEmailField = (FaceliftLabelEditText) view.findViewById(R.id.confirm_email_edit);
        final String registrationToken = getArguments().getString("registrationToken");
        final String prefilledEmail = getArguments().getString("prefilledEmail");
        mEmailField.setText(prefilledEmail);
        // Puts the cursor after the prefilled text.
        mEmailField.setSelection(mEmailField.getText().length());
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier error before the checks run again.
                mEmailField.hideError();
                if (mEmailField.getText().equals("")) {
                    mEmailField.showError(R.string.error_form_fill_email_empty);
                } else if (!Utils.isValidEmail(mEmailField.getText().toString())) {
                    mEmailField.showError(getString(R.string.error_form_fill_email));
                } else {
                    AuthToken tokenCreation = new OneTimeAuthToken(registrationToken, AuthToken.Type.REGISTRATION);
                    // Right after the request is made, setLoadingStatus(true) disables the field
                    // and the button so the request cannot be sent again while it is loading.
                    M.getAccountManager().createAccount(tokenCreation, mEmailField.getText().toString(), true);
                    setLoadingStatus(true);
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the account manager's session and closes the dialog without
                // sending anything.
                M.getAccountManager().clearFacebookSession();
                dismiss();
            }
        });

        return view;
    }

    /**
     * Relies on mContentView, so it must be called only after the base class has built the dialog.
     */
    public void setLoadingStatus(boolean loading) {
        mContentView.findViewById(R.id.confirm_email_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        mEmailField.setEnabled(!loading);
        mContentView.findViewById(R.id.confirm_email_button_ok).setEnabled(!loading);
    }

    public String getFragmentTag() {
        return TAG;
    }
}
