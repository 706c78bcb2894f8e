/*
 * Hosts the screen where the user types an SMS code to confirm a phone number, and acts as the
 * passive view of a presenter. onCreate reads the phone number and hidden flag from the launching
 * Intent, and PhoneSmsValidationInjector builds and assigns mPresenter. onCreate then wires the
 * widgets so that typing, help and resend taps become presenter calls. The presenter answers
 * through the ViewContract methods below, which show or dismiss dialogs, snackbars and progress,
 * open login or FAQ screens, and end the screen with a result for the caller. Lifecycle events are
 * forwarded to the presenter, which is destroyed and released in onDestroy.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.activities.WebViewActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation.RequirePhoneActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.ui.DialogCreator;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.PhoneAlreadyValidatedDialogFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ResendSmsDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.FaceliftCrouton;
import com.oblera.scm.nextgenapp.ui.views.FaceliftSnackBar;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftCompositeEditText;
import com.oblera.scm.nextgenapp.ui.views.facelift.FaceliftCompositeEditTextEvent;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.EventObject;

public class PhoneSmsValidationActivity extends OlxBaseActivity implements PhoneSmsValidationContract.ViewContract {
    // package visible so it can be injected
    PhoneSmsValidationContract.PresenterViewContract mPresenter;

    /**
     * Intent extra keys: newIntent writes them and onCreate reads them, so both sides must use
     * these same constants.
     */
    private static final String PHONE_NUMBER_EXTRA = "kPhoneNumber";
    private static final String PHONE_HIDDEN_EXTRA = "kPhoneHidden";

    /**
     * Fragment-manager tags under which the three dialog fragments are shown.
     */
    private static final String UNAUTHORIZED_FRAGMENT_TAG = "UnauthorizedFragmentTag";
    private static final String RESEND_FRAGMENT_TAG = "resendFragmentTag";
    private static final String PHONE_ALREADY_VALIDATED_FRAGMENT_TAG = "PhoneAlreadyValidatedFragmentTag";

    /**
     * Passed to startActivityForResult in sendUserToLogin and matched in onActivityResult; results
     * with any other request code are ignored there.
     */
    private static final int LOGIN_REQUEST_CODE = 200;

    private TextView mSmsSentToTextView;
    private String mPhoneNumber;
    private FaceliftCompositeEditText mFaceliftCompositeEditText;
    /**
     * Handles to the dialogs currently shown, kept so the matching dismiss method can close them;
     * each is set to null after dismissal and in onDestroy.
     */
    private PhoneAlreadyValidatedDialogFragment mPhoneAlreadyValidatedDialogFragment;
    private ResendSmsDialogFragment mResendSmsDialog;
    private InfoDialogFragment mSessionExpiredDialog;
    private boolean isPhoneHidden;
    /**
     * Replaced on each showLoading call, so dismissLoading can reach only the most recent progress
     * dialog.
     */
    private AlertDialog mSendingCodeProgressDialog;

    /**
     * Builds the Intent that starts this screen; both values end up in the model that the injector
     * builds.
     */
    public static Intent newIntent(Context context, String phoneNumber, boolean isPhoneHidden) {
        final Intent intent = new Intent(context, PhoneSmsValidationActivity.class);
        intent.putExtra(PHONE_NUMBER_EXTRA, phoneNumber);
        intent.putExtra(PHONE_HIDDEN_EXTRA, isPhoneHidden);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.phone_validation_appbar_title);

        setContentView(R.layout.activity_phone_sms_validation);

        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA);
        // A missing hidden extra defaults to true.
        isPhoneHidden = getIntent().getBooleanExtra(PHONE_HIDDEN_EXTRA, true);

        // Must run after the extras are read, because the injector receives mPhoneNumber and
        // isPhoneHidden. It must also run before the presenter calls below, which need mPresenter
        // to be set.
        injectDependencies();
        initializeViews();
        setControlListeners();

        // initialize runs only on a fresh start and is skipped when the activity is recreated from
        // saved state, while onFinishLoadingView runs on every creation.
        if (savedInstanceState == null) {
            mPresenter.initialize();
        }
        mPresenter.onFinishLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (mFaceliftCompositeEditText != null) {
            mFaceliftCompositeEditText.startFieldsAnimation(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.destroy();
        mPresenter = null;
        mPhoneAlreadyValidatedDialogFragment = null;
        mResendSmsDialog = null;
        mSessionExpiredDialog = null;
        mSendingCodeProgressDialog = null;
    }

    private void injectDependencies() {
        PhoneSmsValidationInjector.newBuilder()
                .withTrafficManager(M.getTrafficManager())
                .withPhoneNumber(mPhoneNumber)
                .withIsPhoneHidden(isPhoneHidden)
                .withAccountManager(M.getAccountManager())
                .withMessageBus(M.getMessageBus())
                .build()
                .inject(this);
    }

    /**
     * Puts the phone number into the instruction text and makes it bold. The span starts where the
     * number first appears and ends one character before the end of the text, so the template's
     * final character stays plain. The number must appear in the formatted text, or indexOf gives
     * -1, which is not a valid span start.
     */
    private void initializeViews() {
        mSmsSentToTextView = (TextView) findViewById(R.id.phone_validation_sms_sent_to_text);
        String updatedString = String.format(getString(R.string.phone_validation_type_sms_code_text),
                mPhoneNumber);
        SpannableStringBuilder spannable = new SpannableStringBuilder(updatedString);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), updatedString.indexOf(mPhoneNumber), updatedString.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSmsSentToTextView.setText(spannable);
        mFaceliftCompositeEditText = (FaceliftCompositeEditText) findViewById(R.id.sms_code);
    }

    private void setControlListeners() {
        // Each event from the code field submits its current text together with getCount(), which
        // the presenter receives as the code length.
        mFaceliftCompositeEditText.setEventListener(new FaceliftCompositeEditTextEvent() {
            @Override
            public void onEvent(EventObject e) {
                mPresenter.onSubmitCode(mFaceliftCompositeEditText.getText(),
                        mFaceliftCompositeEditText.getCount());
            }
        });
        final ScrollView scrollView = (ScrollView) findViewById(R.id.phone_validation_scrollView);
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // On touch-down, the scroll view waits 500 ms and then smoothly scrolls to a y
                // equal to its own height, which ScrollView limits to its scroll range.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Scrolls to the bottom after a short delay.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    }, 500);
                }
                // Returning false leaves the event unconsumed, so the touched field still receives
                // it.
                return false;
            }
        };
        mFaceliftCompositeEditText.setFieldsTouchListener(onTouchListener);

        View mHelpButton = findViewById(R.id.phone_validation_sms_need_help);
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onNeedHelpButtonClicked();
            }
        });
        TextView mSmsResendTextView = (TextView) findViewById(R.id.phone_validation_resend_sms);
        mSmsResendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onNotReceivedCodeButtonClicked();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        configureActionBar();
    }

    private void configureActionBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Any failure while installing the toolbar is logged and swallowed, so the screen
            // still opens; the code below then configures whatever action bar getSupportActionBar
            // returns, if any.
            try {
                setSupportActionBar(toolbar);
            } catch (Throwable t) {
                CrashAnalytics.logException(t);
            }
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.phone_validation_appbar_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handledAction;

        switch (item.getItemId()) {
            // Routing the Up arrow through onBackPressed means the presenter receives onGoBack
            // just as it does for the back key.
            case android.R.id.home:
                onBackPressed();
                handledAction = true;
                break;
            default:
                handledAction = super.onOptionsItemSelected(item);
                break;
        }
        return handledAction;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_REQUEST_CODE) {
            // Only RESULT_OK counts as a login; a cancelled result or any other code is reported
            // as unsuccessful.
            final boolean successfullyLoggedIn = resultCode == RESULT_OK;
            if (successfullyLoggedIn) {
                mPresenter.onReceiveSuccessfullyLoggedIn();
            } else {
                mPresenter.onReceiveUnSuccessfullyLoggedIn();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified before super.onBackPressed finishes the activity.
        mPresenter.onGoBack();
        super.onBackPressed();
    }

    @Override
    public void clearCodeInput() {
        mFaceliftCompositeEditText.clear();
    }

    @Override
    public void showCodeSendSuccess() {
        String message = getString(R.string.phone_validation_sms_code_send_success);
        String action = getString(R.string.phone_validation_sms_code_send_success_action);

        final ViewGroup layout = (ViewGroup) findViewById
                (R.id.phone_validation_scrollView);

        final Snackbar snackbar = FaceliftSnackBar.getFaceliftCustomSnackBar(layout, message, action);
        snackbar.show();
    }

    @Override
    public void finishValidationFlow() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void sendUserToLogin() {
        final Intent intent = LoginActivity.newIntent(PhoneSmsValidationActivity.this);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void showErrorAlertMessage(int message) {
        FaceliftCrouton.showAlertText(this, message);
    }

    @Override
    public void showPhoneInUseDialog() {
        // Creates a new fragment on each call and overwrites the previous reference; the help
        // button, the other-phone button and cancellation are each routed to the presenter.
        mPhoneAlreadyValidatedDialogFragment = PhoneAlreadyValidatedDialogFragment.newInstance();
        View.OnClickListener getHelpButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onGetHelpButtonClicked();
            }
        };
        View.OnClickListener inputOtherPhoneButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onInputOtherPhoneButtonClicked();
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mPresenter.onCancelPhoneAlreadyInUseDialog();
            }
        };
        mPhoneAlreadyValidatedDialogFragment.setControlListeners(getHelpButtonListener,
                inputOtherPhoneButtonListener, cancelListener);
        mPhoneAlreadyValidatedDialogFragment.show(getSupportFragmentManager(),
                PHONE_ALREADY_VALIDATED_FRAGMENT_TAG);
    }

    @Override
    public void dismissPhoneInUseDialog() {
        if (mPhoneAlreadyValidatedDialogFragment != null) {
            mPhoneAlreadyValidatedDialogFragment.dismiss();
            mPhoneAlreadyValidatedDialogFragment = null;
        }
    }

    @Override
    public void goToRequirePhoneScreen() {
        if (!isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void showSending() {
        showLoading(getString(R.string.phone_validation_sms_code_sending));
    }

    @Override
    public void showReSending() {
        showLoading(getString(R.string.phone_validation_sms_code_resending));
    }

    /**
     * Hides the soft keyboard and shows a new progress dialog with the given text; showSending and
     * showReSending differ only in that text.
     */
    private void showLoading(String message) {
        Utils.hideSoftKeyboard(this);
        mSendingCodeProgressDialog = new DialogCreator(this)
                .createFaceliftCircleProgressDialogSmall(message, false);
        mSendingCodeProgressDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing unless a dialog exists and is still showing; a dialog that is no longer
        // showing keeps its reference until the next showLoading replaces it.
        if (mSendingCodeProgressDialog != null && mSendingCodeProgressDialog.isShowing()) {
            mSendingCodeProgressDialog.dismiss();
            mSendingCodeProgressDialog = null;
        }
    }

    @Override
    public void sendUserToFaq(String url) {
        // Opens the URL supplied by the presenter in WebViewActivity, with the FAQ menu string as
        // its title.
        startActivity(WebViewActivity.newIntent(this, url, getString(R.string.main_menu_faq)));
    }

    @Override
    public void showSessionExpiredDialog() {
        mSessionExpiredDialog = InfoDialogFragment.newInstance(
                getString(R.string.phone_sms_unauthorized_dialog_title),
                getString(R.string.phone_sms_unauthorized_dialog_message),
                1);
        mSessionExpiredDialog.setPositiveText(
                R.string.phone_sms_unauthorized_dialog_button_message);

        mSessionExpiredDialog.setOKClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.onUnauthorizedDialogOkButtonClicked();
            }
        });

        // Because the dialog is not cancelable, back presses and outside taps cannot close it, so
        // the OK button, which goes to the presenter, is the only way out.
        mSessionExpiredDialog.setCancelable(false);
        mSessionExpiredDialog.show(getSupportFragmentManager(), UNAUTHORIZED_FRAGMENT_TAG);
    }

    @Override
    public void dismissSessionExpiredDialog() {
        if (mSessionExpiredDialog != null) {
            mSessionExpiredDialog.dismiss();
            mSessionExpiredDialog = null;
        }
    }

    @Override
    public void showNotReceivedCodeDialog() {
        // Creates a new fragment each time and routes its three actions to the presenter, which is
        // told once show has been called.
        mResendSmsDialog = ResendSmsDialogFragment.newInstance();
        View.OnClickListener tryAgainButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onNewCodeRequested();
            }
        };
        View.OnClickListener getHelpButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onResendHelpRequested();
            }
        };
        View.OnClickListener closeImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.cancelNotReceivedCode();
            }
        };
        mResendSmsDialog.setControlListeners(tryAgainButtonListener, getHelpButtonListener,
                closeImageListener);
        mResendSmsDialog.show(getSupportFragmentManager(), RESEND_FRAGMENT_TAG);
        mPresenter.onNotReceivedCodeDialogShown();
    }

    @Override
    public void dismissResendSmsDialog() {
        if (mResendSmsDialog != null) {
            mResendSmsDialog.dismiss();
            mResendSmsDialog = null;
        }
    }

    @Override
    public void haltValidationFlow() {
        // Returns RESULT_OK together with the halt Intent built by RequirePhoneActivity.
        setResult(RESULT_OK, RequirePhoneActivity.newHaltValidationFlowResultIntent());
        finish();
    }
}
