/*
 * Shows an email field, prefilled from the arguments, with OK and Cancel buttons in the content
 * view the FaceliftDialogFragment base asks for. OK validates the trimmed address and, when it
 * passes, sends a one-time-password request through AccountApi under this class's TAG while
 * setLoadingStatus locks the form. On success a confirmation shows and the dialog closes. On error
 * the form unlocks and a message appears under the field.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AccountApi;
import com.oblera.scm.nextgenapp.models.EmptyResponseApiModel;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.requests.AccountsRequest;
import com.oblera.scm.nextgenapp.models.requests.RequestAccount;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCode;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftLabelEditText;
import com.oblera.scm.nextgenapp.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Asks for the account's email and has a one-time password mailed to it.
 */
public class ForgotPasswordDialogFragment extends FaceliftDialogFragment {

    public static final String TAG = ForgotPasswordDialogFragment.class.getSimpleName();
    private FaceliftLabelEditText mEmailField;

    public static ForgotPasswordDialogFragment newInstance(String email) {
        ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("email", email);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_facelift_forgot_password, null);
        mEmailField = (FaceliftLabelEditText) view.findViewById(R.id.forgot_password_edit);
        mEmailField.setText(getArguments().getString("email"));
        // Places the cursor after the prefilled address, so typing continues from its end.
        mEmailField.setSelection(mEmailField.getText().length());
        view.findViewById(R.id.forgot_password_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the old error first means a passing address shows no stale message
                // while the request runs.
                mEmailField.hideError();
                String email = mEmailField.getText().trim();
                // The empty check runs before the format check, so a blank field, including one
                // holding only spaces, gets its own message instead of the invalid-format one.
                if (email.isEmpty()) {
                    mEmailField.showError(R.string.error_form_fill_email_empty);
                } else if (!Utils.isValidEmail(email)) {
                    mEmailField.showError(R.string.error_form_fill_email);
                } else {
                    requestOneTimePassword(email);
                }
            }
        });
        view.findViewById(R.id.forgot_password_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests are cancelled by the same TAG they were sent with; cancelling then
                // closes the dialog.
                AccountApi.getInstance().cancelOneTimePassword(TAG);
                dismiss();
            }
        });
        return view;
    }

    private void requestOneTimePassword(String email) {
        setLoadingStatus(true);
        AccountsRequest request = new AccountsRequest();
        request.account = new RequestAccount();
        request.account.email = email;
        AccountApi.getInstance().getOneTimePassword(TAG, request, new OnNetworkResponseListener<EmptyResponseApiModel>() {
            @Override
            public void onResponse(EmptyResponseApiModel response) {
                // The loading state is not reset here because the dialog is dismissed right after.
                Crouton.showText(getActivity(), R.string.message_forgot_password_sent, CroutonStyle.CONFIRM);
                dismiss();
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                // Unlocks the field and the OK button so the user can correct the address and try
                // again.
                setLoadingStatus(false);
                new ErrorDelegate(getActivity()).onError(new ErrorDelegate.ErrorObserver() {
                    @Override
                    public void handleError(ErrorDescription error) {
                        // ACCOUNT_NOT_FOUND gets the no-account message; every other error code
                        // shows the general communication error.
                        mEmailField.showError(error.code == ErrorCode.ACCOUNT_NOT_FOUND
                                ? R.string.error_forgot_password_no_account
                                : R.string.message_error_communication_error);
                    }
                }).delegate(error);
            }
        });
    }

    private void setLoadingStatus(boolean loading) {
        // While loading, the progress view shows and both the field and the OK button are
        // disabled, so OK cannot start a second request. mContentView comes from the base class.
        mContentView.findViewById(R.id.forgot_password_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        mEmailField.setEnabled(!loading);
        mContentView.findViewById(R.id.forgot_password_button_ok).setEnabled(!loading);
    }

    /**
     * Same TAG that tags the network requests.
     */
    public String getFragmentTag() {
        return TAG;
    }
}
