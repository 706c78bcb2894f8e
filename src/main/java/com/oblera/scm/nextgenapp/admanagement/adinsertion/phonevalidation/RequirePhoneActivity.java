/*
 * Screen that collects a phone number and a show-phone choice, then starts SMS validation and
 * passes the outcome back to its caller. onCreate has RequirePhoneInjector supply the presenter
 * and phone mask, then binds views and wires listeners. A text watcher keeps the field masked,
 * caps it at 11 digits and enables submit only for 10 or 11 digits. Submit sends the unmasked
 * digits to the presenter, which answers through goToSmsValidation or displayErrorMessage. Back
 * and home also go to the presenter, which may ask for showLeaveConfirmation. The SMS screen's
 * result for request 101 is turned into this screen's result.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.PhoneSmsValidationActivity;
import com.oblera.scm.nextgenapp.navigation.PhoneValidationContext;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.textwatchers.MaskTextWatcher;
import com.oblera.scm.nextgenapp.ui.views.FaceliftCrouton;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.mask.PhoneMask;

public class RequirePhoneActivity extends OlxBaseActivity implements  RequirePhoneContract.PresenterViewContract {

    /**
     * Milliseconds to wait after a touch on the phone field before scrolling the form to its
     * bottom.
     */
    private static int SCROLL_DELAY = 500;

    private EditText mPhoneEditText;
    private SwitchCompat mShowPhoneSwitch;
    private Button mSubmitButton;
    private ScrollView mScrollView;

    RequirePhoneContract.ViewPresenterContract mPresenter;
    PhoneMask mPhoneMask;

    public static Intent newIntent(Context context) {
        return new Intent(context, RequirePhoneActivity.class);
    }

    /**
     * Result intent the caller can use to stop the validation flow; onActivityResult checks the
     * same key and passes such an intent on.
     */
    public static Intent newHaltValidationFlowResultIntent() {
        return new Intent().putExtra("kHaltValidationFlow", true);
    }

    /**
     * Prefills the field: setControlFields masks this number and enables submit.
     */
    public static Intent newIntent(Context context, final String phoneNumber) {
        Intent intent = new Intent(context, RequirePhoneActivity.class);
        intent.putExtra("kPhoneNumber", phoneNumber);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setControlFields and setControlListeners, which use mPhoneMask and
        // mPresenter set by the injector.
        injectDependencies();

        setContentView(R.layout.activity_require_phone);
        setTitle(R.string.phone_validation_appbar_title);

        setControlFields();
        setControlListeners();

        mPresenter.onPageView();
    }

    private void injectDependencies() {
        RequirePhoneInjector injector = RequirePhoneInjector.newBuilder()
                .withPhoneValidator(new PhoneValidator())
                .withPhoneMask(new PhoneMask())
                .withTracker(new RequirePhoneAnalyticsTracker(M.getMessageBus()))
                .build();
        injector.inject(this);
    }

    private void setControlFields() {
        mScrollView = (ScrollView) findViewById(R.id.phone_validation_scrollView);
        mSubmitButton = (Button) findViewById(R.id.phone_validation_form_submit);
        mPhoneEditText = (EditText) findViewById(R.id.phone_validation_form_edittext);
        mShowPhoneSwitch = (SwitchCompat) findViewById(R.id.phone_validation_form_switch);

        // A prefilled number enables submit without the 10–11 digit check the text watcher
        // applies.
        if (getIntent().hasExtra("kPhoneNumber")) {
            String formattedPhoneNumber = mPhoneMask.mask(getIntent().getStringExtra("kPhoneNumber"));
            mPhoneEditText.setText(formattedPhoneNumber);
            mSubmitButton.setEnabled(true);
        }
    }

    private void setControlListeners() {
        mPhoneEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, SCROLL_DELAY);
                }
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and cursor handling.
                return false;
            }
        });
        mPhoneEditText.addTextChangedListener(new MaskTextWatcher(mPhoneEditText, mPhoneMask){

            @Override
            public void afterTextChanged(Editable s) {
                // The superclass watcher applies the mask first; the checks below read the masked
                // text and unmask it again.
                super.afterTextChanged(s);

                String unMaskedText = mPhoneMask.unmask(s.toString());
                // Keeps at most 11 digits: for example, unmasked "119876543210" (12 digits)
                // becomes "11987654321" and is re-masked. Rewriting s fires this watcher again,
                // and that pass sees 11 digits and does not trim.
                if(unMaskedText.length() > 11) {
                    unMaskedText = unMaskedText.substring(0, 11);
                    s.clear();
                    s.append(mPhoneMask.mask(unMaskedText));
                }

                // 10 and 11 are the only lengths PhoneValidator's patterns can match (two-digit
                // area code plus 8 or 9 digits). This only gates the button; the model's check
                // still decides validity.
                if (mPhoneMask.unmask(s.toString()).length() >= 10 &&
                        mPhoneMask.unmask(s.toString()).length() <= 11) {
                    mSubmitButton.setEnabled(true);
                } else {
                    mSubmitButton.setEnabled(false);
                }
            }
        });

        mShowPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.onShowPhoneClicked(isChecked);
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the click in case injection has not set the presenter.
                if(mPresenter != null) {
                    // The presenter gets digits only, without mask characters.
                    mPresenter.onSubmitClicked(mPhoneMask.unmask(mPhoneEditText.getText().toString()));
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the layout, so the toolbar can be found.
        configureActionBar();
    }

    private void configureActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // A failure here is logged and not rethrown, and the action bar is then taken from
            // getSupportActionBar, which may be null.
            try {
                setSupportActionBar(toolbar);
            } catch (final Throwable t) {
                CrashAnalytics.logException(t);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.phone_validation_appbar_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mPresenter.onLeaveRequested();
        }
        // Returns true for every item, so no menu item reaches the default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the presenter decides whether to show the leave
        // confirmation.
        mPresenter.onLeaveRequested();

    }

    @Override
    public void showLeaveConfirmation() {
        final InfoDialogFragment infoDialog = InfoDialogFragment.newInstance(getString(R.string.phone_validation_dialog_title),
                getString(R.string.phone_validation_dialog_message),
                3);

        infoDialog.setPositiveText(R.string.phone_validation_dialog_button_stay);
        infoDialog.setNegativeText(R.string.phone_validation_dialog_button_leave);
        // The OK button, labelled with the "stay" text, only dismisses the dialog, so the user
        // remains on the form.
        infoDialog.setOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogOkButtonClicked();
                infoDialog.dismiss();
            }
        });
        // The cancel button, labelled with the "leave" text, closes the screen through goBack.
        infoDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogCancelButtonClicked();
                goBack();
            }
        });

        // The displayed event is reported before the dialog is shown.
        onDialogDisplayed();
        infoDialog.show(getSupportFragmentManager(), infoDialog.getTag());
    }

    private void goBack() {
        setResult(RESULT_CANCELED);
        // Calls the superclass so the overridden onBackPressed is bypassed; going through it would
        // ask the presenter again and reopen the confirmation.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 101 is handled, so a cancelled SMS screen leaves this form
        // open for another try.
        if (resultCode == RESULT_OK && requestCode == 101) {

            // A halt request from the SMS screen is passed up unchanged as a cancelled result with
            // the same data.
            if(data != null && data.getBooleanExtra("kHaltValidationFlow", false)) {
                setResult(RESULT_CANCELED, data);
                finish();
            } else {
                Intent resultData = new Intent();
                resultData.putExtra(PhoneValidationContext.INTENT_KEY_PHONE_VALIDATED, true);
                // The number is read again from the field, unmasked, and not taken from the value
                // given to goToSmsValidation.
                resultData.putExtra("kRequestPhoneNumber", mPhoneMask.unmask(mPhoneEditText.getText().toString()));
                setResult(RESULT_OK, resultData);
                finish();
            }
        }
    }

    @Override
    public void goToSmsValidation(String phoneNumber) {
        // The switch means "show phone" and the SMS screen takes "phone hidden", hence the
        // negation.
        Intent phoneSmsValidationIntent = PhoneSmsValidationActivity.newIntent(this, phoneNumber, !mShowPhoneSwitch.isChecked()); // inverted
        // The request code 101 must match the one checked in onActivityResult.
        startActivityForResult(phoneSmsValidationIntent, 101);
    }

    @Override
    public void displayErrorMessage() {
        FaceliftCrouton.showAlertText(this, R.string.phone_validation_error);
    }

    /**
     * The dialog methods below only forward to the presenter; the dialog's own dismiss and leave
     * steps are done in showLeaveConfirmation.
     */
    public void onDialogDisplayed() {
        mPresenter.onDialogDisplayed();
    }

    public void onDialogOkButtonClicked() {
        mPresenter.onDialogOkButtonClicked();
    }

    public void onDialogCancelButtonClicked() {
        mPresenter.onDialogCancelButtonClicked();
    }
}
