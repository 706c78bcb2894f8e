/*
 * Lets a signed-in user edit their account and sends only the fields that changed to the account
 * manager. onCreateView builds the form from grouped layouts, and onSignedIn fills it from
 * mAccount, the fragment's working copy of the account. On submit, updateAccountFields copies the
 * views back into mAccount, which is then compared with the account manager's stored account to
 * build an AccountUpdateRequest. Results come back as an UpdateAccountMessage, which is received
 * only between onResume and onPause, and server error causes are routed to per-field error views.
 * Facebook linking, region picking and phone validation all return through onActivityResult, and a
 * halting dialog covers each pending request.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.P;
import com.oblera.scm.nextgenapp.activities.SelectionListActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation.RequirePhoneActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.UpdateAccountMessage;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.LayoutContainerGroup;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.requests.AccountUpdate;
import com.oblera.scm.nextgenapp.models.requests.AccountUpdateRequest;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationContext;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.editaccount.PhoneInsertedConfirmationMessage;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.HaltingOperationDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.listeners.OnRegionSelectListener;
import com.oblera.scm.nextgenapp.ui.listeners.OnSignedInListener;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;
import com.oblera.scm.nextgenapp.ui.views.FaceliftSnackBar;
import com.oblera.scm.nextgenapp.ui.views.ImportedImageView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.ui.views.LocationSelectorButton;
import com.oblera.scm.nextgenapp.ui.views.containers.HandledLinearLayout;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.mask.PhoneMask;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Facebook login results reach this class's FacebookCallback methods only because onActivityResult
 * forwards every result to mFacebookCallbackManager.
 */
public class EditAccountFragment extends StatefulFragment implements FacebookCallback<LoginResult>,
        OnRegionSelectListener, OnSignedInListener {
    // Request codes.
    private static final int SELECT_LOCATION_REQUEST_CODE = 2;
    private static final int REQUEST_PHONE_VALIDATION_CODE = 1043;

    /**
     * Display order of the form: each group's layouts are inflated in order, each followed by its
     * own divider, and a group divider follows the last layout of each group (seven field layouts
     * in four groups). Views are found by id afterwards, so a dropped layout leaves its fields
     * null. mPhoneView and mSelectLocationView are dereferenced without null checks, so the phone
     * and location layouts must stay.
     */
    private static LayoutContainerGroup[] sAccountFields = {
            new LayoutContainerGroup("User data", R.layout.account_edit_private_company_chooser,
                    R.layout.account_edit_name, R.layout.account_edit_email, R.layout.account_edit_phone_number),
            new LayoutContainerGroup("Social data", R.layout.account_edit_social_facebook),
            new LayoutContainerGroup("Password data", R.layout.account_edit_password),
            new LayoutContainerGroup("Location data", R.layout.account_edit_location)};

    /**
     * Signing out needs confirmation. The dialog is a final local so that both button listeners
     * can dismiss the same instance.
     */
    private android.view.View.OnClickListener mLogoutListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // we need to access dialog from the inner onClick listener
            final InfoDialogFragment dialog = InfoDialogFragment.newInstance(getString(R.string.dialog_confirm_signout_title), getString(R.string.dialog_confirm_signout), 3);
            dialog.setPositiveText(R.string.button_yes);
            dialog.setNegativeText(R.string.button_no);

            dialog.setOKClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logout event is posted, the dialog closed and the host activity finished
                    // before signOut is called.
                    M.getMessageBus().post(new EventBuilder().setEventType(EventType.CREDENTIALS_CLICK_LOGOUT).build());
                    dialog.dismiss();
                    getActivity().finish();
                    M.getAccountManager().signOut();
                }
            });

            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than to the activity.
            dialog.show(getChildFragmentManager(), dialog.getTag());
        }
    };

    private OnClickListener mSelectLocationListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = SelectionListActivity.newRegionIntent(getActivity(), null, false);
            // The chosen region comes back in onActivityResult as the "RESULT" extra under
            // SELECT_LOCATION_REQUEST_CODE.
            startActivityForResult(intent, SELECT_LOCATION_REQUEST_CODE);
        }
    };

    /************************************************************************************
     * -------------------------------------UI Elements-------------------------------- *
     ************************************************************************************/
    private ImportedImageView mProfilePictureView;
    /**
     * The two radio buttons are kept mutually exclusive by the listeners set in onCreateView; the
     * business button decides mAccount.professional.
     */
    private RadioButton mPersonalAccountView;
    private RadioButton mBusinessAccountView;

    private LabeledEditText mUserNameView;
    /**
     * Only one of the two identifier fields is read at a time: company id when the business button
     * is checked, private id otherwise.
     */
    private LabeledEditText mPrivateIdView;
    private LabeledEditText mCompanyIdView;
    private ErrorView mPrivateIdErrorView;
    private ErrorView mCompanyIdErrorView;
    private View mCompanyIdContainerView;
    private View mPrivateIdContainerView;
    private LabeledEditText mEmailView;
    private LabeledEditText mPasswordView;
    private LabeledEditText mPasswordConfirmView;
    private LocationSelectorButton mSelectLocationView;
    private EditText mPhoneView;
    /**
     * Formats the raw phone number for display in mPhoneView. It is created in onCreate so it
     * already exists when onSignedIn or a phone result uses it.
     */
    private PhoneMask mPhoneMask;
    /**
     * Checked means the phone is shown. updateAccountFields stores the inverse as phoneHidden.
     */
    private CheckBox mShowPhoneView;

    private Button mUpdateAccountView;
    private ErrorView mLocationErrorView;

    private Button mLogoutView;

    /************************************************************************************
     * ------------------------------------Facebook Elements---------------------------- *
     ************************************************************************************/
    private View mConnectWithFacebookWrapper;
    private ErrorView mFacebookErrorView;

    /************************************************************************************
     * ------------------------------------Error View Elements-------------------------- *
     ************************************************************************************/
    private ErrorView mPasswordErrorView;
    private ErrorView mPasswordConfirmErrorView;
    private ErrorView mUserNameErrorView;
    private ErrorView mShowPhoneErrorView;
    private ErrorView mPhoneErrorView;


    /************************************************************************************
     * ------------------------------------Miscellaneous-------------------------------- *
     ************************************************************************************/

    private Account mAccount;
    /**
     * Restored only by onLoadState. When it is set, onSignedIn highlights the missing fields and a
     * successful update finishes the activity once the requirements are fulfilled.
     */
    private String[] mRequiredFields;
    /**
     * Saved and restored with the state, so recreating the fragment does not post
     * PAGE_MY_INFORMATION again.
     */
    private boolean mViewEventPosted = false;    // ensures the page view event is only posted once
    /**
     * Created in onCreate, registered with LoginManager in onViewCreated and fed by
     * onActivityResult; all three steps are needed for onSuccess, onCancel or onError to fire.
     */
    private CallbackManager mFacebookCallbackManager;

    /************************************************************************************
     * ---------------------------------Lifecycle Methods------------------------------- *
     ************************************************************************************/

    public static EditAccountFragment newInstance() {

        // Takes no arguments. Required fields and the account reach the fragment only through
        // onLoadState and onSignedIn.
        EditAccountFragment fragment = new EditAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects must exist before the view is built: onViewCreated registers the callback
        // manager, and onActivityResult uses both.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        mPhoneMask = new PhoneMask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.account_edit, container, false);

        // Every field group is appended to this panel.
        LinearLayout field_panel = (LinearLayout) view.findViewById(R.id.account_view_field_panel);

        for (final LayoutContainerGroup accountField : sAccountFields) {
            for (int j = 0; j < accountField.count(); j++) {
                // Inflating with attachToRoot false gives the layout the panel's layout params;
                // the views are then added explicitly so the divider can follow. Each field
                // layout's root must be a HandledLinearLayout, or this cast fails.
                final HandledLinearLayout layout = (HandledLinearLayout) inflater.inflate(accountField.get(j), field_panel, false);
                final View divider = inflater.inflate(R.layout.vertical_divider, field_panel, false);
                // The divider mirrors its field's visibility, so hiding a field also hides the
                // line under it.
                layout.setOnVisibilityChangeListener(new HandledLinearLayout.onVisibilityChangeListener() {
                    @Override
                    public void visibilityChange(int flag) {
                        divider.setVisibility(flag);
                    }
                });
                field_panel.addView(layout);
                field_panel.addView(divider);
            }
            // attachToRoot true appends the group divider straight after the last field of the
            // group.
            inflater.inflate(R.layout.group_field_vertical_divider, field_panel, true);
        }

        mProfilePictureView = (ImportedImageView) view.findViewById(R.id.profile_picture);
        mPersonalAccountView = (RadioButton) view.findViewById(R.id.personal_account);
        mBusinessAccountView = (RadioButton) view.findViewById(R.id.business_account);
        mUserNameView = (LabeledEditText) view.findViewById(R.id.edit_user_name);
        mUserNameErrorView = (ErrorView) view.findViewById(R.id.edit_user_name_error);

        mPrivateIdContainerView = view.findViewById(R.id.private_id_container);
        mPrivateIdView = (LabeledEditText) view.findViewById(R.id.private_id);
        mPrivateIdErrorView = (ErrorView) view.findViewById(R.id.private_id_error);

        mCompanyIdContainerView = view.findViewById(R.id.company_id_container);
        mCompanyIdView = (LabeledEditText) view.findViewById(R.id.company_id);
        mCompanyIdErrorView = (ErrorView) view.findViewById(R.id.company_id_error);

        mEmailView = (LabeledEditText) view.findViewById(R.id.email);

        mPhoneView = (EditText) view.findViewById(R.id.phone);
        mPhoneErrorView = (ErrorView) view.findViewById(R.id.phone_error);

        mShowPhoneView = (CheckBox) view.findViewById(R.id.show_phone);
        mShowPhoneErrorView = (ErrorView) view.findViewById(R.id.show_phone_error);

        mPasswordView = (LabeledEditText) view.findViewById(R.id.password);
        mPasswordErrorView = (ErrorView) view.findViewById(R.id.password_error);

        mPasswordConfirmView = (LabeledEditText) view.findViewById(R.id.password_confirm);
        mPasswordConfirmErrorView = (ErrorView) view.findViewById(R.id.password_confirm_error);

        mSelectLocationView = (LocationSelectorButton) view.findViewById(R.id.location_selector);
        // With this listener registered, fetching a region disables and re-enables the update
        // button, and setRegion writes the chosen region into mAccount.
        mSelectLocationView.registerRegionSelectListener(this);

        mUpdateAccountView = (Button) view.findViewById(R.id.update_account_button);
        mLocationErrorView = (ErrorView) view.findViewById(R.id.location_error);

        mLogoutView = (Button) view.findViewById(R.id.update_account_logout);

        mConnectWithFacebookWrapper = view.findViewById(R.id.connect_facebook_wrapper);
        mFacebookErrorView = (ErrorView) view.findViewById(R.id.facebook_error);


        // The profile picture and its label are always hidden here. The label lookup assumes the
        // label exists whenever the picture does.
        if (mProfilePictureView != null) {
            mProfilePictureView.setVisibility(android.view.View.GONE);
            view.findViewById(R.id.profile_picture_label).setVisibility(android.view.View.GONE);
        }
        if (mPersonalAccountView != null) {
            // Checking personal shows the private id, hides the company id and unchecks business.
            // Trace: personal(true) calls business.setChecked(false), which fires the business
            // listener with false, which calls personal.setChecked(true); personal is already
            // checked, so nothing fires again and the calls do not loop.
            mPersonalAccountView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mPrivateIdContainerView != null) {
                        mPrivateIdContainerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                    if (mCompanyIdContainerView != null) {
                        mCompanyIdContainerView.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
                    }
                    if (mBusinessAccountView != null) {
                        mBusinessAccountView.setChecked(!isChecked);
                    }
                }
            });
        }
        if (mBusinessAccountView != null) {
            // Business only flips personal. The id containers then switch through the personal
            // listener it triggers.
            mBusinessAccountView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mPersonalAccountView != null) {
                        mPersonalAccountView.setChecked(!isChecked);
                    }
                }
            });
        }

        // Runs on every view creation. Each inflation starts from fresh labels, so the " *" suffix
        // is never added twice.
        markRequiredStaticFields();
        return view;
    }

    /**
     * Only the password pair is checked locally; the other fields are validated by the server and
     * reported through onUpdateAccountMessage.
     */
    private boolean preValidateAccount() {
        boolean isValid;

        isValid = preValidatePassword();

        return isValid;
    }

    /**
     * Null or empty text gives the empty-password message, and fewer than four characters gives
     * the length message. For example, "abc" (length 3) returns error_form_fill_password and
     * "abcd" returns null.
     */
    public String getPasswordError(String password) {
        if (TextUtils.isEmpty(password)) {
            return getString(R.string.error_form_fill_password_empty);
        } else if (password.length() < 4) {
            return getString(R.string.error_form_fill_password);
        } else {
            return null;
        }
    }

    /**
     * Returns true when the password views are absent. Both fields empty means the password is
     * left unchanged and the errors are cleared. Different texts put the mismatch error on the
     * confirm field. Equal, non-empty texts must pass getPasswordError.
     */
    private boolean preValidatePassword() {
        if (mPasswordView == null || mPasswordConfirmView == null) {
            return true;
        }
        //check whether both password fields are empty in order to avoid error messages on empty values
        boolean bothPasswordsAreEmpty = mPasswordView.getText().isEmpty() && mPasswordConfirmView.getText().isEmpty();
        //both passwords are equal
        boolean passwordsAreEquals = mPasswordView.getText().equals(mPasswordConfirmView.getText());
        if (bothPasswordsAreEmpty) {
            mPasswordErrorView.setErrorMessage(null);
            mPasswordConfirmErrorView.setErrorMessage(null);
        } else if (!passwordsAreEquals) {
            mPasswordConfirmErrorView.setErrorMessage(R.string.error_password_mismatch);
            return false;
        } else {
            // Match
            String error = getPasswordError(mPasswordView.getText());
            if (error != null) {
                mPasswordErrorView.setErrorMessage(error);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Focus listeners are attached once the view exists. The name and id listeners only clear
        // errors; only the password listener can set one.
        if (mUserNameView != null) {
            mUserNameView.setOnFocusChangeListener(mUserNameListener);
        }
        if (mPasswordView != null) {
            mPasswordView.setOnFocusChangeListener(mPasswordListener);
        }
        if (mPasswordConfirmView != null) {
            mPasswordConfirmView.setOnFocusChangeListener(mPasswordListener);
        }
        if (mUpdateAccountView != null) {
            mUpdateAccountView.setOnClickListener(mSubmitListener);
        }
        if (mLogoutView != null) {
            mLogoutView.setOnClickListener(mLogoutListener);
        }
        if (mSelectLocationView != null) {
            mSelectLocationView.setOnClickListener(mSelectLocationListener);
        }
        if (mCompanyIdView != null) {
            mCompanyIdView.setOnFocusChangeListener(mCompanyIdListener);
        }
        if (mPrivateIdView != null) {
            mPrivateIdView.setOnFocusChangeListener(mPrivateIdListener);
        }

        if (mConnectWithFacebookWrapper != null) {

            // Registered again on each view creation, tied to this fragment's callback manager.
            LoginManager.getInstance().registerCallback(mFacebookCallbackManager, this);
            mConnectWithFacebookWrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //if account´s facebook is null let´s add it, if not let´s remove it
                    final AccountManager session = M.getAccountManager();
                    // Linked or not is decided from the account manager's account, not from
                    // mAccount. Not linked: clear the Facebook session, show the halting dialog
                    // and request the "email" read permission; onSuccess then sends the token.
                    // Linked: send an empty token, revoke the app's Graph permissions and delete
                    // the profile pictures when mAccount has no image of its own.
                    if (session.getAccountApiModel().account.facebookAccount == null) {
                        session.clearFacebookSession();
                        showSubmitMessage();
                        LoginManager.getInstance().logInWithReadPermissions(EditAccountFragment.this, Collections.singletonList("email"));
                    } else {
                        showSubmitMessage();
                        AccountUpdate.Builder accountUpdate = new AccountUpdate.Builder();
                        // An empty Facebook token is what this branch sends to detach the account.
                        accountUpdate.setFacebookToken("");
                        final AccountUpdateRequest request = new AccountUpdateRequest(accountUpdate.build());
                        session.updateAccount(request);
                        // Relies on mAccount having been created, by onSignedIn or onLoadState,
                        // before the user taps the button.
                        unauthorizeAppOnFacebook(mAccount);
                        if (mAccount.image == null)
                            session.deleteProfilePictures();
                    }
                }
            });
        }

        // The phone is changed through RequirePhoneActivity, pre-filled with the current number
        // when there is one. The result is handled under REQUEST_PHONE_VALIDATION_CODE. mAccount
        // is created here if nothing has created it yet.
        mPhoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAccount == null) {
                    mAccount = new Account(M.getAccountManager().getAccountApiModel().account);
                }
                if (mAccount.phone != null) {
                    startActivityForResult(RequirePhoneActivity.newIntent(getActivity(), mAccount.phone), REQUEST_PHONE_VALIDATION_CODE);
                } else {
                    startActivityForResult(RequirePhoneActivity.newIntent(getActivity()), REQUEST_PHONE_VALIDATION_CODE);
                }
            }
        });

    }

    /*
     * Revokes the app's permissions on the user's Facebook account
    */
    private void unauthorizeAppOnFacebook(final Account account) {
        // Revokes nothing unless there is a current access token and the account carries a
        // Facebook id.
        if (AccessToken.getCurrentAccessToken() != null &&
                null != account.facebookAccount &&
                null != account.facebookAccount.facebookId) {
            // A DELETE on /{facebookId}/permissions through the Graph API removes the app's
            // permissions for that user. It runs asynchronously.
            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + account.facebookAccount.facebookId + "/permissions",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            // The callback can arrive after the fragment has detached; a null
                            // activity means no message is shown.
                            if (getActivity() != null) {
                                boolean requestFailed = response.getError() != null;
                                if (requestFailed) {
                                    Crouton.showText(getActivity(), getString(R.string.facebook_revoke_permissions_failed), CroutonStyle.ALERT);
                                } else {
                                    Crouton.showText(getActivity(), R.string.facebook_revoke_permissions_ok, CroutonStyle.CONFIRM);
                                }
                            }
                        }
                    });
            request.executeAsync();
        }
    }

    /**
     * The icon reflects only whether mAccount has a Facebook account; until the host has called
     * onSignedIn there is no account to show.
     */
    private void updateSocialConnectButtonsState() {
        if (mConnectWithFacebookWrapper != null && mAccount != null) {
            ImageView imgConnect = (ImageView) mConnectWithFacebookWrapper.findViewById(R.id.connected_icon_fb);
            imgConnect.setImageDrawable((mAccount.facebookAccount == null) ? getResources().getDrawable(R.drawable.nextgen__not_connected) : getResources().getDrawable(R.drawable.nextgen__connected));
        }
    }


    /************************************************************************************
     * -------------------------------------Subscribers-------------------------------- *
     ************************************************************************************/

    @Override
    public void onPause() {
        super.onPause();

        // detach from the message bus
        M.getMessageBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // reattach to the message bus
        M.getMessageBus().register(this);

        // Refreshes the Facebook icon on return to the screen, for example after the login
        // activity closes.
        updateSocialConnectButtonsState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the switch for every request code, so Facebook login results are
        // handled whatever code they carry.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_LOCATION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the intent is expected to be non-null and to carry the region
                    // under "RESULT".
                    RegionPathApiModel region = data.getParcelableExtra("RESULT");
                    mSelectLocationView.setRegion(region);
                }
                break;
            case HaltingOperationDialog.REQUEST_HALT:
                // A RESULT_CANCELED from the halting dialog closes the dialog and cancels the
                // pending account update.
                if (resultCode == Activity.RESULT_CANCELED) {
                    dismissSubmitMessage(false);
                    M.getAccountManager().cancelUpdateAccount();
                }
                break;
            case REQUEST_PHONE_VALIDATION_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("kRequestPhoneNumber")) {
                        String phone = data.getStringExtra("kRequestPhoneNumber");
                        // The returned raw number is masked for display only. mAccount.phone is
                        // not changed here.
                        mPhoneView.setText(this.mPhoneMask.mask(phone));
                    }
                    if (data.hasExtra(PhoneValidationContext.INTENT_KEY_PHONE_VALIDATED)) {
                        // The confirmation appears only when the validated flag is present and
                        // true; a missing value defaults to false.
                        boolean changePhone = data.getBooleanExtra(PhoneValidationContext.INTENT_KEY_PHONE_VALIDATED, false);
                        if (changePhone) {
                            this.showConfirmationMessage(getString(R.string.edit_account_phone_validated));
                        }
                    }
                }
                break;
            default:
                // Codes this fragment does not own go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void showConfirmationMessage(String confirmationMessage) {
        // The snackbar is anchored on the activity's account_scroll_view, which must exist and be
        // a ViewGroup. A PhoneInsertedConfirmationMessage is posted as well.
        View rootView = this.getActivity().findViewById(R.id.account_scroll_view);
        Snackbar snackbar = FaceliftSnackBar.getFaceliftStandardSnackbar((ViewGroup) rootView, confirmationMessage);
        snackbar.show();
        PhoneInsertedConfirmationMessage phoneInsertedConfirmationMessage = new PhoneInsertedConfirmationMessage();
        M.getMessageBus().post(phoneInsertedConfirmationMessage);
    }

    @Override
    public String getFragmentTag() {
        return "EditAccountFragment";
    }

    @Override
    public void onStartFetchingRegion() {
        // The update button is disabled while a region is being fetched and re-enabled when the
        // fetch ends.
        mUpdateAccountView.setEnabled(false);
    }

    @Override
    public void onFinishFetchingRegion() {
        mUpdateAccountView.setEnabled(true);
    }

    @Override
    public void setRegion(RegionPathApiModel region) {
        // The region goes straight into mAccount, where submit compares it with the stored region.
        // mAccount must be non-null when this is called.
        mAccount.setRegion(region);
    }

    /**
     * Checks both password to confirm they're the same
     *
     * @return True if both passwords are the same.
     */
    private boolean isPasswordConfirmed() {
        String password1 = mPasswordView.getText();
        String password2 = mPasswordConfirmView.getText();

        // Exact, case-sensitive equality of the two texts. Used by mPasswordListener.
        return password1.equals(password2);
    }

    /**
     * Callback for account updates
     *
     * @param message the update account message
     */
    @Subscribe
    public void onUpdateAccountMessage(UpdateAccountMessage message) {
        // The halting dialog is closed for both outcomes. allowLoss is false because the bus
        // delivers here only while the fragment is resumed.
        dismissSubmitMessage(false);
        if (message.isSuccess()) {
            Crouton.showText(getActivity(), R.string.message_account_updated, CroutonStyle.CONFIRM);
            // In the required-fields flow the activity finishes with RESULT_OK only once the
            // account manager reports every required field filled; otherwise the user stays to
            // keep editing.
            if (mRequiredFields != null) {
                if (M.getAccountManager().isRequirementsFulfilled(mRequiredFields)) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
            if (message.getModel() != null && message.getModel().account != null) {
                // Only the Facebook link state is copied from the response, so the connect icon
                // matches the server after a link or unlink.
                mAccount.facebookAccount = message.getModel().account.facebookAccount;
            }
            updateSocialConnectButtonsState();
            clearErrors();
        } else {
            // Each onCause maps a server cause key to the error view that shows it. tax_identifier
            // goes to whichever id field matches mAccount.professional. Errors that carry a cause
            // also go through fixZipCodeError. Errors without a cause fall back to a Crouton
            // chosen by error code.
            new ErrorDelegate(getActivity())
                    .onErrorWithCause(new ErrorDelegate.ErrorObserver() {
                        @Override
                        public void handleError(ErrorDescription error) {
                            Utils.fixZipCodeError(getActivity(), error);
                        }
                    })
                    .onCause("name", mUserNameErrorView)
                    .onCause("password", mPasswordErrorView)
                    .onCause("locations", mLocationErrorView)
                    .onCause("phone", mPhoneErrorView)
                    .onCause("facebook_account", mFacebookErrorView)
                    .onCause("tax_identifier", mAccount.professional ?
                            mCompanyIdErrorView : mPrivateIdErrorView)
                    .onError(new ErrorDelegate.ErrorObserver() {
                                 @Override
                                 public void handleError(ErrorDescription error) {
                                     int errorMessage;

                                     // VALIDATION_FAILED, ACCOUNT_EXISTS and ACCOUNT_IS_PRO each
                                     // get a specific message; any other code gets the "try again
                                     // later" message.
                                     switch (error.code) {
                                         case VALIDATION_FAILED:
                                             errorMessage = R.string.message_error_updating_account_invalid;
                                             break;
                                         case ACCOUNT_EXISTS:
                                             errorMessage = R.string.message_error_updating_account_email;
                                             break;
                                         case ACCOUNT_IS_PRO:
                                             errorMessage = R.string.message_error_updating_already_pro;
                                             break;
                                         default:
                                             errorMessage = R.string.message_error_updating_account_later;
                                             break;
                                     }

                                     Crouton.showText(getActivity(), errorMessage, CroutonStyle.ALERT);
                                 }
                             }
                    )
                    .delegate(message.getError());
        }

    }

    @Subscribe
    public void onConfigChangeMessage(ConfigChangedMessage msg) {
        if (msg.getConfig() != null) {
            // A new config can change how deep the region picker goes; a null config leaves the
            // picker as it is.
            mSelectLocationView.changeDeepestRegionLevel(msg.getConfig().getRegionPickerLevel());
        }
    }

    /* ------------------------------------------------------------------------------------------------- *
     * ------------------------------------------EditAccount Required--------------------------------- *
     * marks the fields required by the configuration
     * ------------------------------------------------------------------------------------------------- */
    private List<String> mListOfRequiredStaticFields = Arrays.asList(ConfigContainer.getConfig().getAdInsertionRequiredAccountFields());

    /**
     * A missing view is skipped by markStaticViewAsRequired.
     */
    private void markRequiredStaticFields() {

        if (mListOfRequiredStaticFields.contains("name")) {
            markStaticViewAsRequired(mUserNameView);
        }
        if (mListOfRequiredStaticFields.contains("company_id")) {
            markStaticViewAsRequired(mCompanyIdView);
        }
        if (mListOfRequiredStaticFields.contains("private_id")) {
            markStaticViewAsRequired(mPrivateIdView);
        }
    }

    private void markStaticViewAsRequired(LabeledEditText requiredField) {
        if (requiredField != null) {
            String label = requiredField.getLabel();
            // For example, the label "Name" becomes "Name *".
            label += " *";
            requiredField.setLabel(label);
        }
    }

    /**
     * Run after a successful update so that errors from an earlier failed attempt disappear.
     */
    private void clearErrors() {
        if (mUserNameErrorView != null)
            mUserNameErrorView.clearErrorMessage();
        if (mPasswordErrorView != null)
            mPasswordErrorView.clearErrorMessage();
        if (mPasswordConfirmErrorView != null)
            mPasswordConfirmErrorView.clearErrorMessage();
        if (mLocationErrorView != null)
            mLocationErrorView.clearErrorMessage();
        if (mPhoneErrorView != null)
            mPhoneErrorView.clearErrorMessage();
        if (mCompanyIdErrorView != null)
            mCompanyIdErrorView.clearErrorMessage();
        if (mPrivateIdErrorView != null)
            mPrivateIdErrorView.clearErrorMessage();
        if (mFacebookErrorView != null)
            mFacebookErrorView.clearErrorMessage();
    }

    /************************************************************************************
     * ----------------------------------------Listeners-------------------------------- *
     ************************************************************************************/

    public OnClickListener mSubmitListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAccount == null) {
                Crouton.showText(getActivity(), "You are not signed in", CroutonStyle.ALERT);
            } else {
                // Unless required fields are being completed, RESULT_OK is set before validation
                // and before the server answers. The caller then sees OK even if this submit fails.
                if (mRequiredFields == null) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                // The click event is posted before validation, so failed attempts are counted too.
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_UPDATE_ACCOUNT).build());
                if (preValidateAccount()) {
                    //copies the values from the view fields into the model
                    updateAccountFields();
                    // The comparison baseline is the account manager's current account, not
                    // mAccount.
                    Account accountToCompare = M.getAccountManager().getAccountApiModel().account;

                    AccountUpdate.Builder accountUpdate = new AccountUpdate.Builder();
                    if (mAccount.name != null && !mAccount.name.equals(accountToCompare.name))
                        accountUpdate.setName(mAccount.name);
                    if (mAccount.phone != null && !mAccount.phone.equals(accountToCompare.phone))
                        accountUpdate.setPhone(mAccount.phone);
                    if (mAccount.identifier_number != null && !mAccount.identifier_number.equals(accountToCompare.identifier_number))
                        accountUpdate.setIdentificationNumber(mAccount.identifier_number);

                    // Default the phone hidden and professional flags before comparing
                    if (mAccount.phoneHidden == null) {
                        mAccount.phoneHidden = true;
                    }
                    if (!mAccount.phoneHidden.equals(accountToCompare.phoneHidden))
                        accountUpdate.setPhoneHidden(mAccount.phoneHidden);
                    if (mAccount.professional == null) {
                        mAccount.professional = false;
                    }
                    if (!mAccount.professional.equals(accountToCompare.professional))
                        accountUpdate.setProfessional(mAccount.professional);

                    //set password if exist

                    if (mPasswordView != null && mPasswordConfirmView != null && mPasswordView.getText().equals(mPasswordConfirmView.getText()) && !mPasswordView.getText().isEmpty()) {
                        accountUpdate.setPassword(mPasswordView.getText());
                    }
                    // Regions are compared with RegionPathApiModel.equals; the region enters
                    // mAccount through setRegion, not through updateAccountFields.
                    if (mAccount.getRegion() != null && !mAccount.getRegion().equals(accountToCompare.getRegion())) {
                        accountUpdate.setLocation(mAccount.getRegion());

                    }

                    final AccountUpdateRequest request = new AccountUpdateRequest(accountUpdate.build());
                    // The halting dialog is shown before the request so the user can abort it
                    // through REQUEST_HALT.
                    showSubmitMessage();
                    M.getAccountManager().updateAccount(request);
                }
            }
        }
    };
    /**
     * Runs when either password field loses focus. The mismatch error is set only when neither
     * field reports focus and the texts differ; otherwise it is cleared.
     */
    private OnFocusChangeListener mPasswordListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (!hasFocus) {
                boolean confirmed = isPasswordConfirmed();
                boolean passwordHasFocus = mPasswordView.hasFocus() || mPasswordConfirmView.hasFocus();
                if (!passwordHasFocus && !confirmed) {
                    // Passwords not equal
                    mPasswordConfirmErrorView.setErrorMessage(R.string.error_password_mismatch);
                } else {
                    mPasswordConfirmErrorView.setErrorMessage(null);
                }
            }
        }
    };

    /**
     * Clears the error only. An empty field left behind keeps whatever error it already had.
     */
    private OnFocusChangeListener mCompanyIdListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (!hasFocus) {
                if (!mCompanyIdView.getText().isEmpty()) {
                    mCompanyIdErrorView.setErrorMessage(null);
                }
            }
        }
    };

    private OnFocusChangeListener mPrivateIdListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (!hasFocus) {
                if (!mPrivateIdView.getText().isEmpty()) {
                    mPrivateIdErrorView.setErrorMessage(null);
                }
            }
        }
    };

    private OnFocusChangeListener mUserNameListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (!hasFocus) {
                if (!mUserNameView.getText().isEmpty()) {
                    mUserNameErrorView.setErrorMessage(null);
                }
            }
        }
    };


    /************************************************************************************
     * --------------------------Save,Restore,Account UI refresh Methods---------------- *
     ************************************************************************************/

    private void updateAccountFields() {
        // Copies the view values into mAccount. A missing checkbox gives phoneHidden false, and a
        // checked checkbox also gives false. professional follows the business button, and
        // identifier_number is read from the matching id field. Phone and region are not read from
        // the views here.
        LabeledEditText tempField;

        if (mAccount != null) {
            tempField = mUserNameView;
            mAccount.name = (tempField != null) ? tempField.getText() : null;

            tempField = mEmailView;
            mAccount.email = (tempField != null) ? tempField.getText() : null;

            mAccount.phoneHidden = mShowPhoneView != null && !mShowPhoneView.isChecked();

            mAccount.professional = (mBusinessAccountView != null && mBusinessAccountView.isChecked());
            if (mAccount.professional) {
                mAccount.identifier_number = (mCompanyIdView != null) ? mCompanyIdView.getText() : null;
            } else {
                mAccount.identifier_number = (mPrivateIdView != null) ? mPrivateIdView.getText() : null;
            }
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        if (mRequiredFields != null) {
            outState.putStringArray("REQUIRED_FIELDS", mRequiredFields);
        }
        // Copies current edits into mAccount first, so unsaved input survives recreation.
        updateAccountFields();
        outState.putParcelable("ACCOUNT", mAccount);
        outState.putBoolean(P.SignedInFragments.VIEW_EVENT_POSTED, mViewEventPosted);
    }

    @Override
    public void onLoadState(Bundle outState) {
        if (outState.containsKey("REQUIRED_FIELDS")) {
            mRequiredFields = outState.getStringArray("REQUIRED_FIELDS");
        }
        // getParcelable returns null when no account was saved; onSignedIn then rebuilds mAccount
        // from the account manager.
        mAccount = (Account) outState.getParcelable("ACCOUNT");
        mViewEventPosted = outState.getBoolean(P.SignedInFragments.VIEW_EVENT_POSTED, false);
    }

    @Override
    public void onSignedIn() {
        // A restored mAccount wins over the account manager's copy, so edits made before
        // recreation are shown again.
        if (mAccount == null) {
            mAccount = new Account(M.getAccountManager().getAccountApiModel().account);
        }

        if (mProfilePictureView != null) {
            mProfilePictureView.setImage(mAccount.image);
        }

        if (mUserNameView != null) {
            mUserNameView.setText(mAccount.name);
        }
        if (mEmailView != null) {
            mEmailView.setText(mAccount.email);
        }
        if (mPhoneView != null) {
            String phone = mAccount.phone != null ? this.mPhoneMask.mask(mAccount.phone) : "";
            mPhoneView.setText(phone);
        }
        // Shows the id container that matches the account type and fills it with
        // identifier_number.
        if (Boolean.TRUE.equals(mAccount.professional)) {
            if (mCompanyIdView != null && mCompanyIdContainerView != null) {
                mCompanyIdContainerView.setVisibility(View.VISIBLE);
                mCompanyIdView.setText(mAccount.identifier_number);
            }
            if (mPrivateIdContainerView != null) {
                mPrivateIdContainerView.setVisibility(View.GONE);
            }
        } else {
            if (mPrivateIdView != null && mPrivateIdContainerView != null) {
                mPrivateIdContainerView.setVisibility(View.VISIBLE);
                mPrivateIdView.setText(mAccount.identifier_number);
            }
            if (mCompanyIdContainerView != null) {
                mCompanyIdContainerView.setVisibility(View.GONE);
            }
        }

        if (mShowPhoneView != null) {
            // A null phoneHidden counts as showing the phone, so the box starts checked.
            mShowPhoneView.setChecked(mAccount.phoneHidden == null || !mAccount.phoneHidden);
        }

        if (mAccount.getRegion() != null) {
            RegionPathApiModel mRegion = mAccount.getRegion();
            mSelectLocationView.setRegion(mRegion);
        }

        // Checking a radio button fires the listeners from onCreateView, which set the id
        // containers again. Both buttons and mSelectLocationView are used here without null
        // checks.
        if (mAccount.professional != null && mAccount.professional) {
            mBusinessAccountView.setChecked(true);
        } else {
            mPersonalAccountView.setChecked(true);
        }

        // For each required field, the first matching branch marks it. company_id counts only for
        // professional accounts and private_id only for the rest. phone_hidden is flagged only
        // while the value is still null.
        if (mRequiredFields != null && mRequiredFields.length > 0) {
            // highlight the missing and required fields
            for (String field : mRequiredFields) {
                if ("name".compareTo(field) == 0 &&
                        mUserNameView != null &&
                        mUserNameView.getText().isEmpty()
                        ) {
                    if (mUserNameErrorView != null) {
                        mUserNameErrorView.setErrorMessage(R.string.message_error_edit_account_no_user_name);
                    }
                } else if ("region".compareTo(field) == 0 &&
                        mSelectLocationView != null &&
                        mSelectLocationView.getZipCodeValue().isEmpty()
                        ) {
                    if (mLocationErrorView != null) {
                        mLocationErrorView.setErrorMessage(R.string.message_error_edit_account_no_zip);
                    }
                } else if ("company_id".compareTo(field) == 0 &&
                        Boolean.TRUE.equals(mAccount.professional) &&
                        mCompanyIdView != null &&
                        mCompanyIdView.getText().isEmpty()
                        ) {
                    if (mCompanyIdErrorView != null) {
                        mCompanyIdErrorView.setErrorMessage(R.string.message_error_edit_account_no_company_id);
                    }
                } else if ("private_id".compareTo(field) == 0 &&
                        !Boolean.TRUE.equals(mAccount.professional) &&
                        mPrivateIdView != null &&
                        mPrivateIdView.getText().isEmpty()
                        ) {
                    if (mPrivateIdErrorView != null) {
                        mPrivateIdErrorView.setErrorMessage(R.string.message_error_edit_account_no_private_id);
                    }
                } else if ("phone_hidden".compareTo(field) == 0 &&
                        mAccount.phoneHidden == null &&
                        mShowPhoneErrorView != null
                        ) {
                    mShowPhoneErrorView.setErrorMessage(R.string.message_error_edit_account_no_phone_hidden);
                }
            }

        }

        updateSocialConnectButtonsState();

        // The page view is posted at most once per fragment, even across state restores.
        if (!mViewEventPosted) {
            M.getMessageBus().post(new EventBuilder()
                    .setEventType(EventType.PAGE_MY_INFORMATION)
                    .setAccount(mAccount)
                    .build());
            mViewEventPosted = true;
        }
    }

    public void showSubmitMessage() {
        // Looked up by tag first, so repeated calls never stack a second dialog. This fragment is
        // passed to newInstance, and a cancel is handled in the REQUEST_HALT case of
        // onActivityResult.
        HaltingOperationDialog submitDialog = (HaltingOperationDialog) getChildFragmentManager().findFragmentByTag(
                HaltingOperationDialog.TAG);

        if (submitDialog == null) {
            submitDialog = HaltingOperationDialog.newInstance(R.string.dialog_update_account_title, R.string.dialog_update_account, R.string.button_abort, this);
            submitDialog.show(getChildFragmentManager(), HaltingOperationDialog.TAG);
        }
    }

    public void dismissSubmitMessage(boolean allowLoss) {
        HaltingOperationDialog submitDialog = (HaltingOperationDialog) getChildFragmentManager().findFragmentByTag(
                HaltingOperationDialog.TAG);

        if (submitDialog != null) {
            // allowLoss uses dismissAllowingStateLoss, which does not throw if the fragment state
            // has already been saved. The Facebook callbacks use it because they arrive via
            // onActivityResult.
            if (allowLoss) {
                submitDialog.dismissAllowingStateLoss();
            } else {
                submitDialog.dismiss();
            }
        }

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccountUpdate.Builder accountUpdate = new AccountUpdate.Builder();
        // Sends the SDK's current access token rather than reading it from loginResult. The
        // halting dialog stays open until the UpdateAccountMessage arrives.
        accountUpdate.setFacebookToken(AccessToken.getCurrentAccessToken().getToken());
        final AccountUpdateRequest request = new AccountUpdateRequest(accountUpdate.build());
        M.getAccountManager().updateAccount(request);
    }

    @Override
    public void onCancel() {
        // Cancelling the login only closes the halting dialog; no message is shown.
        dismissSubmitMessage(true);
    }

    @Override
    public void onError(FacebookException e) {
        // A login error is handled like a cancel: the dialog closes and nothing is sent.
        dismissSubmitMessage(true);
    }
}
