/*
 * Builds the registration screen for a hosting Fragment and lets a presenter drive it. The
 * constructor inflates the layout once and wires listeners that pass user actions to the
 * presenter: a field losing focus, the submit button, the Facebook button and the terms-of-use
 * link. The presenter then calls the show and set methods to put inline errors, croutons and
 * dialogs on screen. Dialogs are added through the fragment's child fragment manager and found
 * again later by tag. Every Activity lookup goes through the fragment, so those paths need the
 * fragment attached.
 */
package com.oblera.scm.nextgenapp.authentication.registration;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.facebook.login.widget.LoginButton;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ConfirmEmailDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ConfirmPasswordDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.HaltingOperationDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class RegisterView implements RegisterContract.ViewFragmentContract, RegisterContract.ViewPresenterContract {
  private final Fragment mFragment;

  private final View mView;
  private final LabeledEditText mEmailField;
  private final ErrorView mEmailError;
  private final LabeledEditText mPasswordField;
  private final ErrorView mPasswordError;
  private final LabeledEditText mPasswordConfirmField;
  private final ErrorView mPasswordConfirmError;
  private final Button mSubmitButton;
  private final CheckBox mTermsOfUseTextField;
  private final LoginButton mFacebookLoginButton;
  /**
   * Not final and stays null until setPresenter runs. The listeners that reach it do no null
   * check, so the presenter must be set before the user can interact.
   */
  private RegisterContract.PresenterViewContract mPresenter;

  public RegisterView(Fragment fragment) {
    mFragment = fragment;

    // Inflated with no parent view; the host gets the tree through getView().
    mView = LayoutInflater.from(getActivity())
            .inflate(R.layout.fragment_register, null);

    mEmailField = (LabeledEditText) mView.findViewById(R.id.component_login_form_email_field);
    mEmailError = (ErrorView) mView.findViewById(R.id.component_login_form_email_error);

    mPasswordField = (LabeledEditText) mView.findViewById(R.id.component_login_form_password_field);
    mPasswordError = (ErrorView) mView.findViewById(R.id.component_login_form_password_error);

    mPasswordConfirmField = (LabeledEditText) mView.findViewById(R.id.fragment_register_confirm_password_field);
    mPasswordConfirmError = (ErrorView) mView.findViewById(R.id.fragment_register_confirm_password_error);

    mSubmitButton = (Button) mView.findViewById(R.id.fragment_register_submit_button);
    mTermsOfUseTextField = (CheckBox) mView.findViewById(R.id.fragment_register_terms_of_use_checkbox);

    mFacebookLoginButton = (LoginButton) mView.findViewById(R.id.component_social_login_button);
    mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPresenter.onFacebookRegisterClicked();
      }
    });
    // Needs mTermsOfUseTextField already assigned and the fragment attached, because it reads
    // strings through getActivity().
    setTermsOfUseCheckboxClickable();

    mEmailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          String email = mEmailField.getText();
          // The error is cleared only when the field has text, so an error about an empty email
          // stays while the field is still empty.
          if (!TextUtils.isEmpty(email)) {
            mEmailError.setErrorMessage(null);
          }
          // The presenter hears about the email only if the text changed, so tabbing through an
          // untouched field triggers no check. The raw text is passed here, while getEmail() trims
          // it.
          if (mEmailField.hasTextChanged()) {
            mPresenter.onEmailChanged(email);
          }
        } else {
          // The email field is the only one that opens the soft keyboard when it gains focus.
          Utils.showSoftKeyboard(getActivity());
        }
      }
    });

    mPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          // Unlike the email listener, the presenter is told about the change before the error is
          // cleared.
          if (mPasswordField.hasTextChanged()) {
            mPresenter.onPasswordChanged(mPasswordField.getText());
          }
          if (!TextUtils.isEmpty(mPasswordField.getText())) {
            mPasswordError.setErrorMessage(null);
          }
        }
      }
    });

    mPasswordConfirmField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The confirmation field never notifies the presenter; losing focus only clears its error
        // when it has text.
        if (!hasFocus && !TextUtils.isEmpty(mPasswordConfirmField.getText())) {
          mPasswordConfirmError.setErrorMessage(null);
        }
      }
    });

    mSubmitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Old messages are wiped before the presenter validates, so only the errors it sets on
        // this pass remain.
        clearErrors();
        mPresenter.onRegisterSubmitFormClicked();
      }
    });
  }

  /**
   * Guards each error view separately; these are null only if the layout lacks the matching id.
   */
  private void clearErrors() {
    if (mEmailError != null) {
      mEmailError.clearErrorMessage();
    }
    if (mPasswordError != null) {
      mPasswordError.clearErrorMessage();
    }
    if (mPasswordConfirmError != null) {
      mPasswordConfirmError.clearErrorMessage();
    }
  }

  private void setTermsOfUseCheckboxClickable() {
    String termsText = getActivity().getString(R.string.terms_of_use_agreement)
            .toLowerCase();
    String span = getActivity().getString(R.string.terms_of_use_span_text)
            .toLowerCase();
    int indexSpan = termsText.indexOf(span);
    SpannableString termsSpannable = new SpannableString(getActivity().getString(R.string.terms_of_use_agreement));
    // If the phrase is not found, the text is shown as plain text with no link.
    if (indexSpan != -1) {
      termsSpannable.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View view) {
          mPresenter.onTermsOfUseClicked();
        }
      }, indexSpan, indexSpan + span.length(), 0);
    }
    // Without LinkMovementMethod the ClickableSpan would never receive taps.
    mTermsOfUseTextField.setMovementMethod(LinkMovementMethod.getInstance());
    mTermsOfUseTextField.setText(termsSpannable);
  }

  @Override
  public void setEmail(String email) {
    mEmailField.setText(email);
  }

  @Override
  public LoginButton getFacebookLoginButton() {
    return mFacebookLoginButton;
  }

  private Activity getActivity() {
    return mFragment.getActivity();
  }

  private FragmentManager getChildFragmentManager() {
    return mFragment.getChildFragmentManager();
  }

  @Override
  public String getEmail() {
    // Surrounding whitespace is removed from the email. The password getters below return text as
    // typed, so spaces count there.
    return mEmailField.getText()
            .trim();
  }

  @Override
  public String getPassword() {
    return mPasswordField.getText();
  }

  @Override public String getPasswordConfirmation() {
    return mPasswordConfirmField.getText();
  }

  @Override
  public boolean isTermsOfUseAccepted() {
    return mTermsOfUseTextField.isChecked();
  }

  @Override
  public void showTermsOfUseAcceptationRequiredDialog() {
    // Its OK button only dismisses the dialog; the registration form stays open.
    final InfoDialogFragment dialog = InfoDialogFragment.newInstance(mFragment.getString(R.string.dialog_approve_toc_title),
            mFragment.getString(R.string.dialog_approve_toc),
            1);
    dialog.setPositiveText(R.string.button_ok);
    dialog.setOKClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show(getChildFragmentManager(), dialog.getTag());
  }

  @Override
  public void showEmailEmptyError() {
    mEmailError.setErrorMessage(R.string.error_form_fill_email_empty);
  }

  @Override
  public void showEmailInvalidError() {
    mEmailError.setErrorMessage(R.string.error_form_fill_email);
  }

  @Override
  public void showPasswordEmptyError() {
    mPasswordError.setErrorMessage(R.string.error_form_fill_password_empty);
  }

  @Override public void showPasswordTooShortError() {
    mPasswordError.setErrorMessage(R.string.error_form_fill_password);
  }

  @Override public void showPasswordConfirmationEmptyError() {
    mPasswordConfirmError.setErrorMessage(R.string.error_form_fill_password_confirm);
  }

  @Override public void showPasswordsMustMatchError() {
    mPasswordConfirmError.setErrorMessage(R.string.message_form_fill_password_match_error);
  }

  @Override
  public void showRegisteringDialog() {
    HaltingOperationDialog registeringDialog = getRegisteringDialog();
    // Creates the dialog only when none is registered under its tag, so repeated calls do not
    // stack dialogs. Nothing is shown when the fragment is detached.
    if (registeringDialog == null && getActivity() != null) {
      registeringDialog = HaltingOperationDialog
              .newInstance(R.string.dialog_create_account_title, R.string.dialog_create_account, R.string.button_abort, mFragment);
      // Back and outside taps cannot dismiss it; it leaves through its abort button or
      // removeRegisteringDialog().
      registeringDialog.setCancelable(false);
      registeringDialog.show(getChildFragmentManager(), HaltingOperationDialog.TAG);
    }
  }

  @Override
  public void removeRegisteringDialog() {
    Fragment registeringDialog = getRegisteringDialog();
    if (registeringDialog != null) {
      // Removed with a fragment transaction rather than dismiss(). Does nothing when the dialog is
      // not present.
      getChildFragmentManager().beginTransaction()
              .remove(registeringDialog)
              .commit();
    }
  }

  public void dismissEmailConfirmationDialog() {
    Fragment confirmEmailDialog = getChildFragmentManager().findFragmentByTag(ConfirmEmailDialogFragment.TAG);
    // instanceof also returns false for null, so a missing dialog is skipped quietly.
    if (confirmEmailDialog instanceof ConfirmEmailDialogFragment) {
      ((ConfirmEmailDialogFragment)confirmEmailDialog).dismiss();
    }
  }

  public void dismissPasswordConfirmationDialog() {
    Fragment confirmPasswordDialog = getChildFragmentManager().findFragmentByTag(ConfirmPasswordDialogFragment.TAG);
    if (confirmPasswordDialog instanceof ConfirmPasswordDialogFragment) {
      ((ConfirmPasswordDialogFragment)confirmPasswordDialog).dismiss();
    }
  }

  @Override
  public void showFacebookRegistrationError() {
    Crouton.showText(getActivity(), R.string.message_facebook_unable_to_login, CroutonStyle.ALERT);
  }

  @Override
  public void dismissAllDialogs() {
    // Covers the registering, email-confirmation and password-confirmation dialogs only. Info
    // dialogs added under the tag "dialog" stay open.
    removeRegisteringDialog();
    dismissEmailConfirmationDialog();
    dismissPasswordConfirmationDialog();
  }

  @Override public void showEmailConfirmationDialog(String socialSessionEmail, String accessToken) {
    ConfirmEmailDialogFragment dialog = ConfirmEmailDialogFragment.newInstance(socialSessionEmail, accessToken);
    dialog.show(getChildFragmentManager(), dialog.getFragmentTag());
  }

  @Override public boolean isShowingEmailConfirmationDialog() {
    Fragment confirmEmailDialog = getChildFragmentManager().findFragmentByTag(ConfirmEmailDialogFragment.TAG);
    // Counts as showing only when a fragment is registered under the tag and its view has been
    // created.
    return confirmEmailDialog != null && confirmEmailDialog.getView() != null;
  }

  @Override
  public void showAlertCrouton(String message) {
    // A null message is ignored, so no empty crouton is shown.
    if (message != null) {
      Crouton.showText(getActivity(), message, Style.ALERT);
    }
  }

  @Override
  public void showAlertCrouton(int messageRes) {
    // Resolves the resource to text and reuses the String overload.
    showAlertCrouton(mFragment.getString(messageRes));
  }

  @Override
  public void setPasswordError(String message) {
    // Free-text version of the resource-based password errors above.
    mPasswordError.setErrorMessage(message);
  }

  @Override public void showPasswordConfirmationDialog(String email, String accessToken) {
    ConfirmPasswordDialogFragment dialog = ConfirmPasswordDialogFragment.newInstance(email, accessToken);
    dialog.show(getChildFragmentManager(), dialog.getFragmentTag());
  }

  @Override
  public void showVerifyYourEmailDialog() {
    final InfoDialogFragment dialog = InfoDialogFragment.newInstance(getActivity().getResources().getString(R.string.dialog_confirm_account_title),
            getActivity().getResources().getString(R.string.dialog_confirm_account), 1);
    dialog.setOKClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
       dialog.dismiss();
      }
    });
    dialog.show(getChildFragmentManager(), "dialog");
  }

  @Override
  public void showVerifyInProgressDialog() {
    // Removes the registering dialog first so it does not stay open under this one. The text
    // matches showVerifyYourEmailDialog; only the OK action differs.
    removeRegisteringDialog();
    final InfoDialogFragment dialog = InfoDialogFragment.newInstance(getActivity().getResources().getString(R.string.dialog_confirm_account_title),
            getActivity().getResources().getString(R.string.dialog_confirm_account), 1);
    dialog.setOKClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // OK closes the whole registration activity with a cancelled result instead of going back
        // to the form.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
      }
    });
    dialog.show(getChildFragmentManager(), "dialog");
  }

  private HaltingOperationDialog getRegisteringDialog() {
    // Casts whatever is registered under this tag, so any other fragment type there throws
    // ClassCastException; returns null when none is found.
    return (HaltingOperationDialog) getChildFragmentManager().findFragmentByTag(HaltingOperationDialog.TAG);
  }

  @Override
  public View getView() {
    return mView;
  }

  /**
   * Has to be called before any listener set up in the constructor fires.
   */
  public void setPresenter(RegisterContract.PresenterViewContract presenter) {
    mPresenter = presenter;
  }

}
