/*
 * Builds the login screen from its layout, wires each widget to the presenter, and carries out the
 * display calls the presenter makes back. Input reaches the presenter through listeners set up in
 * the constructor. Presenter calls come back as field errors, croutons and dialog fragments, which
 * are added to the hosting fragment's child fragment manager and later found there again by tag.
 * setPresenter must be called before the user can touch the screen, since every listener calls
 * mPresenter without a null check. The fragment must already have an activity when the constructor
 * runs, because inflation and the terms link both use it.
 */
package com.oblera.scm.nextgenapp.authentication.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ConfirmEmailDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ConfirmPasswordDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ForgotPasswordDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.HaltingOperationDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.FaceliftCrouton;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftLabelEditText;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftLinkSpan;
import com.oblera.scm.nextgenapp.utils.Utils;

public class LoginView implements LoginContract.ViewFragmentContract, LoginContract.ViewPresenterContract {

    private String mPreviousEmail = "";
    private String mPreviousPassword = "";

    private LoginContract.PresenterViewContract mPresenter;

    private final Fragment mFragment;
    private final View mView;
    private final FaceliftLabelEditText mEmailField;
    private final FaceliftLabelEditText mPasswordField;
    private final Button mGoToCreateAccountButton;
    private final Button mSubmitButton;
    private final LoginButton mFacebookLoginButton;

    @SuppressLint("InflateParams")
    public LoginView(Fragment fragment) {
        mFragment = fragment;

        // Inflated with no parent, which the InflateParams suppression allows; the hosting
        // fragment gets this view through getView.
        this.mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        mEmailField = (FaceliftLabelEditText) mView.findViewById(R.id.fragment_login_form_email);
        mPasswordField = (FaceliftLabelEditText) mView.findViewById(R.id.fragment_login_form_password);
        mGoToCreateAccountButton = (Button) mView.findViewById(R.id.fragment_login_create_account_button);
        mSubmitButton = (Button) mView.findViewById(R.id.fragment_login_submit_button);
        mFacebookLoginButton = (LoginButton) mView.findViewById(R.id.component_social_login_button);

        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFacebookLoginClicked();
            }
        });

        mEmailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss an error is hidden only if the field now has text; an empty field
                // keeps its error.
                if (!hasFocus) {
                    String email = mEmailField.getText().toString();
                    if (!TextUtils.isEmpty(email)) {
                        mEmailField.hideError();
                    }
                    if (!email.equals(mPreviousEmail)) {
                        mPreviousEmail = email;
                        mPresenter.onEmailChanged(email);
                    }
                } else {
                    // Only the email field opens the soft keyboard when it gains focus.
                    Utils.showSoftKeyboard(getActivity());
                }
            }
        });

        mPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = mPasswordField.getText().toString();
                    if (!TextUtils.isEmpty(password)) {
                        mPasswordField.hideError();
                    }
                    if (!password.equals(mPreviousPassword)) {
                        mPreviousPassword = password;
                        mPresenter.onPasswordChanged(password);
                    }
                }
            }
        });

        mGoToCreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCreateAccountButtonClicked();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from an earlier attempt are cleared first, so only the results of this
                // submit show up.
                clearErrors();
                mPresenter.onLoginSubmitFormClicked();
            }
        });

        // The password field's link starts the forgot-password flow.
        mPasswordField.setOnLinkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onForgotPasswordButtonClicked();
            }
        });

        configureTermsOfUseLink();
    }

    @Override
    public String getEmail() {
        return mEmailField.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Unlike the email, the password is not trimmed: spaces are passed on exactly as typed.
        return mPasswordField.getText().toString();
    }

    @Override
    public void showEmailEmptyError() {
        showEmailError(R.string.error_form_fill_email_empty);
    }

    @Override
    public void showEmailInvalidError() {
        showEmailError(R.string.error_form_fill_email);
    }

    private void showEmailError(int messageRes) {
        mEmailField.showError(messageRes);
    }

    @Override
    public void showPasswordEmptyError() {
        mPasswordField.showError(R.string.error_form_fill_password_empty);
    }

    private void configureTermsOfUseLink() {
        TextView termsOfUseTextView = (TextView) mView.findViewById(R.id.fragment_login_terms_of_use);
        String link = getActivity().getString(R.string.login_terms_of_use_link);
        // The link text fills the placeholder in the sentence, then its first occurrence gets the
        // clickable span. With the sentence "Read the %s" and link "terms", the text is "Read the
        // terms", indexLink is 9 and the span covers 9 to 14. If the formatted sentence lacks the
        // link text, indexOf gives -1 and setSpan throws.
        String termsOfUseText = String.format(getActivity().getString(R.string.login_terms_of_use), link);
        int indexLink = termsOfUseText.indexOf(link);

        final SpannableString termsOfUseSpannable = new SpannableString(termsOfUseText);
        FaceliftLinkSpan clickableLink = new FaceliftLinkSpan(getActivity()) {
            @Override
            public void onClick(View view) {
                mPresenter.onTermsOfUseClicked();
            }
        };

        termsOfUseSpannable.setSpan(clickableLink, indexLink, indexLink + link.length(), 0);

        // Without LinkMovementMethod, touches on the TextView would not reach the span's onClick.
        termsOfUseTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsOfUseTextView.setText(termsOfUseSpannable);
    }

    @Override
    public void showLoggingInDialog() {
        HaltingOperationDialog loggingInDialog = getLoggingInDialog();
        // A dialog already under the tag is reused, so repeated request-start callbacks do not
        // stack dialogs. Nothing is shown once the fragment has no activity. Because the dialog is
        // not cancelable, back cannot dismiss it.
        if (loggingInDialog == null && getActivity() != null) {
            loggingInDialog = HaltingOperationDialog.newInstance(
                    R.string.dialog_sign_in_title,
                    R.string.dialog_sign_in,
                    R.string.button_abort,
                    mFragment);
            loggingInDialog.setCancelable(false);
            loggingInDialog.show(getChildFragmentManager(), HaltingOperationDialog.TAG);
        }
    }

    @Override
    public void removeLoggingInDialog() {
        Fragment loggingInDialog = getLoggingInDialog();
        if (loggingInDialog != null) {
            // The dialog is removed by a fragment transaction instead of being dismissed; nothing
            // is done when no dialog is found under the tag.
            getChildFragmentManager().beginTransaction().remove(loggingInDialog).commit();
        }
    }

    @Override
    public void showForgotPasswordDialog() {
        ForgotPasswordDialogFragment dialog = ForgotPasswordDialogFragment.newInstance(getEmail());
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    @Override
    public void showEmailConfirmationDialog(String email, String registrationToken) {
        ConfirmEmailDialogFragment dialog = ConfirmEmailDialogFragment.newInstance(email, registrationToken);
        dialog.show(getChildFragmentManager(), dialog.getFragmentTag());
    }

    public void dismissEmailConfirmationDialog() {
        Fragment confirmEmailDialog = getChildFragmentManager().findFragmentByTag(ConfirmEmailDialogFragment.TAG);
        // The instanceof check covers both no fragment under the tag (null) and a fragment of
        // another type.
        if (confirmEmailDialog instanceof ConfirmEmailDialogFragment) {
            ((ConfirmEmailDialogFragment) confirmEmailDialog).dismiss();
        }
    }

    @Override
    public boolean isShowingEmailConfirmationDialog() {
        Fragment confirmEmailDialog = getChildFragmentManager().findFragmentByTag(ConfirmEmailDialogFragment.TAG);
        // Counts as showing only once the dialog has a view, so one that is added but not yet
        // created reports false. The presenter uses this to send email errors to a crouton or to
        // the password field.
        return confirmEmailDialog != null && confirmEmailDialog.getView() != null;
    }

    @Override
    public void showPasswordConfirmationDialog(String email, String registrationToken) {
        ConfirmPasswordDialogFragment dialog = ConfirmPasswordDialogFragment.newInstance(email, registrationToken);
        dialog.show(getChildFragmentManager(), dialog.getFragmentTag());
    }

    public void dismissPasswordConfirmationDialog() {
        Fragment confirmPasswordDialog = getChildFragmentManager().findFragmentByTag(ConfirmPasswordDialogFragment.TAG);
        if (confirmPasswordDialog instanceof ConfirmPasswordDialogFragment) {
            ((ConfirmPasswordDialogFragment) confirmPasswordDialog).dismiss();
        }
    }

    @Override
    public void showFacebookLoginError() {
        FaceliftCrouton.showAlertText(getActivity(), R.string.message_facebook_unable_to_login);
    }

    @Override
    public void dismissAllDialogs() {
        // The forgot-password dialog and the info dialogs are not closed here.
        removeLoggingInDialog();
        dismissEmailConfirmationDialog();
        dismissPasswordConfirmationDialog();
    }

    @Override
    public void showAlertCrouton(int messageRes) {
        // The resource is resolved through the fragment, which must still be attached.
        showAlertCrouton(mFragment.getString(messageRes));
    }

    @Override
    public void showVerifyYourEmailDialog() {
        showInfoDialog(R.string.dialog_confirm_account_title, R.string.dialog_confirm_account);
    }

    /**
     * Each call adds a new info dialog under the shared "dialog" tag without looking for an
     * earlier one. Its OK button only dismisses it.
     */
    private void showInfoDialog(int title, int text) {
        final InfoDialogFragment dialog = InfoDialogFragment.newInstance(
                        getActivity().getResources().getString(title),
                        getActivity().getResources().getString(text),
                        1);

        dialog.setOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void setEmail(String email) {
        mEmailField.setText(email);
    }

    @Override
    public void showRegistrationFailureDialog() {
        showInfoDialog(R.string.dialog_registration_failure_title, R.string.dialog_registration_failure);
    }

    @Override
    public void showRegistrationSuccessDialog() {
        showInfoDialog(R.string.dialog_registration_success_title, R.string.dialog_registration_success);
    }

    @Override
    public void showAlertCrouton(String message) {
        // A null message is dropped, so an error callback without text shows nothing.
        if (message != null) {
            FaceliftCrouton.showAlertText(getActivity(), message);
        }
    }

    @Override
    public void setPasswordError(final String message) {
        mPasswordField.showError(message);
    }

    private HaltingOperationDialog getLoggingInDialog() {
        // Returns null when no fragment is under the tag; a fragment of another type under that
        // tag would fail the cast.
        return (HaltingOperationDialog) getChildFragmentManager().findFragmentByTag(HaltingOperationDialog.TAG);
    }

    private FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    @Override
    public LoginButton getFacebookLoginButton() {
        return mFacebookLoginButton;
    }

    private void clearErrors() {
        if (mEmailField != null) {
            mEmailField.hideError();
        }
        if (mPasswordField != null) {
            mPasswordField.hideError();
        }
    }

    private Activity getActivity() {
        return mFragment.getActivity();
    }

    @Override
    public View getView() {
        return mView;
    }

    public void setPresenter(LoginContract.PresenterViewContract presenter) {
        // Must be set before the user can interact, because the listeners call it directly.
        mPresenter = presenter;
    }
}
