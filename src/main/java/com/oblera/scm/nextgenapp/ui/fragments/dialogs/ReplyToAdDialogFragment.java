/*
 * Shows a dialog in which a user writes an email reply to an ad, with name, email, phone and
 * message fields and a send-copy toggle. When the view is created, the Ad is read from the
 * arguments and the contact fields are prefilled from the signed-in account or from saved guest
 * data. The seller line and the subject/price line are rendered as HTML, and focus listeners and
 * text-change tracking generators are wired to each field. Submitting validates locally, locks the
 * button, stores guest details, posts tracking events and sends the reply through AdApi under TAG.
 * Network results that arrive while the fragment is not resumed are parked in two fields and
 * replayed by onResume.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.containers.MessageContainer;
import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.backend.managers.PreferencesManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.EmptyResponseApiModel;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.internal.NotLoggedUserData;
import com.oblera.scm.nextgenapp.models.requests.AdReplyMessage;
import com.oblera.scm.nextgenapp.models.requests.AdReplyRequest;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.adview.SubmitReplyByMailClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adview.ViewReplyByMailMessage;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.LinkedList;

public class ReplyToAdDialogFragment extends CustomDialogFragment {
    /**
     * Used as the request tag when posting the reply and when cancelling it, and returned as the
     * fragment tag.
     */
    private static final String TAG = ReplyToAdDialogFragment.class.getSimpleName();

    private ViewGroup mCroutonContainer;

    private Button mSubmit;
    /**
     * Holds the layout's original button label, captured before submit swaps it for the sending
     * text, so showErrorMessages can put it back.
     */
    private String defaultSubmitButtonText;
    private CompoundButton mSendCopy;

    private TextView mSeller;
    private TextView mAdInfo;

    private LabeledEditText mEmailLabeledEditText;
    private LabeledEditText mMessageLabeledEditText;
    private LabeledEditText mPhoneLabeledEditText;
    private LabeledEditText mNameLabeledEditText;

    private ErrorView mEmailError;
    private ErrorView mMessageError;
    private ErrorView mPhoneError;
    private ErrorView mNameError;

    private Ad mAd;

    private PreferencesManager mPreferencesManager;

    /**
     * Holds an error that arrived while the fragment was not resumed; onResume shows it once and
     * then clears it.
     */
    private ApiErrorResponse mApiErrorResponse;
    /**
     * Set when a success response arrives while not resumed; onResume then dismisses the dialog
     * and clears the flag.
     */
    private boolean disposeDialogWithSuccess;

    /**
     * The ad is passed through the arguments Bundle under "ad", which onViewCreated reads back;
     * the dialog can only be built through this factory because that read is dereferenced straight
     * away.
     */
    public static ReplyToAdDialogFragment newInstance(Ad ad) {
        ReplyToAdDialogFragment f = new ReplyToAdDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("ad", ad);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ad", mAd);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays parked results in a fixed order: a pending error is shown first, then a pending
        // success dismisses. Each is reset after use, so a later resume does not repeat it.
        if (mApiErrorResponse != null) {
            showErrorMessages(mApiErrorResponse);
            mApiErrorResponse = null;
        }
        if (disposeDialogWithSuccess) {
            disposeDialogWithSuccess();
            disposeDialogWithSuccess = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferencesManager = new PreferencesManager(getActivity());
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Cancelling the dialog (back or outside touch) cancels any POST_AD_REPLY request tagged
        // with TAG, so a reply still in flight is dropped along with the dialog.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                M.getTrafficManager().cancelRequest(ApiEndpoint.POST_AD_REPLY, TAG);
            }
        });
        setButtonView(R.layout.dialog_reply_to_ad_buttons);
        setContentView(R.layout.dialog_reply_to_ad_body);

        setTitle(getString(R.string.contact_seller_title));

        View view = getView();
        mAd = getArguments().getParcelable("ad");

        mMessageLabeledEditText = (LabeledEditText) view.findViewById(R.id.sender_message);
        mEmailLabeledEditText = (LabeledEditText) view.findViewById(R.id.sender_email);
        mPhoneLabeledEditText = (LabeledEditText) view.findViewById(R.id.sender_phone);
        mNameLabeledEditText = (LabeledEditText) view.findViewById(R.id.sender_name);

        mMessageError = (ErrorView) view.findViewById(R.id.sender_message_error);
        mEmailError = (ErrorView) view.findViewById(R.id.sender_email_error);
        mPhoneError = (ErrorView) view.findViewById(R.id.sender_phone_error);
        mNameError = (ErrorView) view.findViewById(R.id.sender_name_error);

        mSubmit = (Button) view.findViewById(R.id.submit);
        mSendCopy = (CompoundButton) view.findViewById(R.id.send_copy);

        mSeller = (TextView) view.findViewById(R.id.seller_name);
        mAdInfo = (TextView) view.findViewById(R.id.ad_description);

        // Signed-in users are prefilled from their account and guests from the data saved on an
        // earlier guest submit. Null sources or null fields leave the inputs as they are.
        if (M.getAccountManager().isSignedIn()) {
            Account account = M.getAccountManager().getAccountApiModel().account;
            if (account != null) {
                prefillForm(account.name, account.email, account.phone);
            }
        } else {
            NotLoggedUserData data = mPreferencesManager.getNotLoggedUserData();
            if (data != null) {
                prefillForm(data.getName(), data.getEmail(), data.getPhone());
            }
        }

        // The seller name is HTML-encoded before it is put into the format string and parsed with
        // Html.fromHtml, so a name such as "A & B" shows as written instead of being read as
        // markup.
        mSeller.setText(Html.fromHtml(String.format(getString(R.string.contact_seller_seller), htmlEncodeOrNull(mAd.sellerInfo.getName()))));
        String adInfo = htmlEncodeOrNull(mAd.subject);
        // With a price, the line becomes encoded subject + " - " + a font tag coloured from
        // R.color.reply_ad_price around the encoded price label. Without a price, only the subject
        // is shown.
        if (mAd.listPrice != null) {
            adInfo += " - <font color='#" + Utils.intToHex(getResources().getColor(R.color.reply_ad_price)) + "'>" + htmlEncodeOrNull(mAd.listPrice.priceLabel) + "</font>";
        }
        mAdInfo.setText(Html.fromHtml(adInfo));

        defaultSubmitButtonText = mSubmit.getText().toString();

        mCroutonContainer = (ViewGroup) view.findViewById(R.id.crouton_container);

        // Each focus listener clears that field's error on any focus change, gaining or losing,
        // once the field holds text. It does not re-check the content, so an invalid email is
        // cleared as soon as it is non-empty.
        mNameLabeledEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(mNameLabeledEditText.getText())) {
                    mNameError.clearErrorMessage();
                }
            }
        });

        // Each generator builds a tracking event of its own type, carrying the ad and a snapshot
        // of all four fields taken when the text changes.
        mNameLabeledEditText.setEventCreatorForTextChange(new LabeledEditText.EventGenerator() {
            @Override
            public EventMessage getEventForTextChange() {
                return getEventByType(EventType.MESSAGE_CHANGE_NAME);
            }
        });

        mEmailLabeledEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(mEmailLabeledEditText.getText())) {
                    mEmailError.clearErrorMessage();
                }
            }
        });

        mEmailLabeledEditText.setEventCreatorForTextChange(new LabeledEditText.EventGenerator() {

            @Override
            public EventMessage getEventForTextChange() {
                return getEventByType(EventType.MESSAGE_CHANGE_EMAIL);
            }
        });

        mPhoneLabeledEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(mPhoneLabeledEditText.getText())) {
                    mPhoneError.clearErrorMessage();
                }
            }
        });

        mPhoneLabeledEditText.setEventCreatorForTextChange(new LabeledEditText.EventGenerator() {
            @Override
            public EventMessage getEventForTextChange() {
                return getEventByType(EventType.MESSAGE_CHANGE_PHONE);
            }
        });

        mMessageLabeledEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(mMessageLabeledEditText.getText())) {
                    mMessageError.clearErrorMessage();
                }
            }
        });

        mMessageLabeledEditText.setEventCreatorForTextChange(new LabeledEditText.EventGenerator() {
            @Override
            public EventMessage getEventForTextChange() {
                return getEventByType(EventType.MESSAGE_CHANGE_MESSAGE);
            }
        });

        // Runs after prefilling so that focus lands on the first field the prefill left blank.
        setFocusOnEmptyTextField();

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These click events are posted before validation, so they fire on every press,
                // including presses that fail validation.
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_SUBMIT_EMAIL).setAd(mAd).build());
                String listId = mAd.getCleanId();
                SubmitReplyByMailClickedMessage message = new SubmitReplyByMailClickedMessage(listId);
                M.getMessageBus().post(message);
                AdReplyRequest body = new AdReplyRequest();
                body.ccToSender = mSendCopy.isChecked();
                AdReplyMessage msg = new AdReplyMessage();
                body.message = msg;
                msg.email = mEmailLabeledEditText.getText();
                msg.body = mMessageLabeledEditText.getText();
                msg.phone = mPhoneLabeledEditText.getText();
                msg.name = mNameLabeledEditText.getText();

                // The checks are independent and none returns early, so every failing field shows
                // its error together. For example, an empty message with email "foo" marks both
                // message and email. Phone is never checked here.
                boolean valid = true;

                if (TextUtils.isEmpty(msg.body)) {
                    mMessageError.setErrorMessage(R.string.error_enter_message);
                    valid = false;
                }
                if (TextUtils.isEmpty(msg.email)) {
                    mEmailError.setErrorMessage(R.string.error_empty_email);
                    valid = false;
                } else if (!Utils.isValidEmail(msg.email)) {
                    mEmailError.setErrorMessage(R.string.error_incorrect_email);
                    valid = false;
                }
                if (TextUtils.isEmpty(msg.name)) {
                    mNameError.setErrorMessage(R.string.error_enter_name);
                    valid = false;
                }
                if (!valid) {
                    M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_AD_REPLY_ERROR).setAd(mAd).build());
                    return;
                }

                // The button is disabled while the request runs; only showErrorMessages turns it
                // back on, and success dismisses the dialog.
                mSubmit.setText(getString(R.string.button_sending_submission));
                mSubmit.setEnabled(false);

                // Only guests have their details stored, and this happens before the request is
                // sent, so they are kept even if the reply later fails.
                if (!M.getAccountManager().isSignedIn()) {
                    String name = mNameLabeledEditText.getText();
                    String email = mEmailLabeledEditText.getText();
                    String phone = mPhoneLabeledEditText.getText();
                    NotLoggedUserData notLoggedUserData = new NotLoggedUserData(name, email, phone);
                    mPreferencesManager.saveNotLoggedUserData(notLoggedUserData);
                }


                // These submit and confirm events fire only once validation has passed.
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_AD_REPLY_SUBMIT).setAd(mAd).build());
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_SEND_EMAIL_CONFIRM).setAd(mAd).build());

                AdApi.getInstance().postAdReply(TAG, mAd.getCleanId(), body, new OnNetworkResponseListener<EmptyResponseApiModel>() {

                    @Override
                    public void onErrorResponse(ApiErrorResponse apiErrorResponse) {
                        // When not resumed, the error is stored instead of touching views, and
                        // onResume shows it. The error tracking event is posted in both cases.
                        if (ReplyToAdDialogFragment.this == null || !ReplyToAdDialogFragment.this.isResumed()) {
                            mApiErrorResponse = apiErrorResponse;
                        } else {
                            showErrorMessages(apiErrorResponse);
                        }
                        M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_AD_REPLY_ERROR).setAd(mAd).setError(apiErrorResponse).build());
                    }

                    @Override
                    public void onResponse(EmptyResponseApiModel empty) {

                        // The success event is posted straight away; only the dismissal is
                        // deferred to onResume when the fragment is not resumed.
                        M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_AD_REPLY_SUCCESS).setAd(mAd).build());

                        if (ReplyToAdDialogFragment.this == null || !ReplyToAdDialogFragment.this.isResumed()) {
                            disposeDialogWithSuccess = true;
                        } else {
                            disposeDialogWithSuccess();
                        }
                    }

                }
                );
            }
        });
        // The show events are posted only on first creation. A recreated fragment with saved state
        // skips them, so one opening is not counted twice.
        if (savedInstanceState == null) {
            MessageBus messageBus = M.getMessageBus();
            messageBus.post(new EventBuilder().setEventType(EventType.PAGE_AD_REPLY_SHOW).setAd(mAd).build());
            ViewReplyByMailMessage message = new ViewReplyByMailMessage(mAd.getCleanId());
            messageBus.post(message);
        }
    }

    /**
     * A null argument leaves its field unchanged rather than clearing it.
     */
    private void prefillForm(String name, String email, String phone) {
        if (name != null) {
            mNameLabeledEditText.setText(name);
        }
        if (email != null) {
            mEmailLabeledEditText.setText(email);
        }
        if (phone != null) {
            mPhoneLabeledEditText.setText(phone);
        }
    }

    /**
     * Passes null through instead of calling htmlEncode on it.
     */
    private static String htmlEncodeOrNull(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    private EventMessage getEventByType(EventType eventType) {
        return new EventBuilder().setEventType(eventType).setAd(mAd).setMessageContainer(getMessageContainerForEventMessage()).build();
    }

    /**
     * Checks name, email, phone, message in that order and focuses the first empty one. A
     * signed-in user with name and email but no phone gets the phone field. If all are filled, no
     * focus is requested.
     */
    private void setFocusOnEmptyTextField() {
        LinkedList<LabeledEditText> fields = new LinkedList<LabeledEditText>();
        fields.add(mNameLabeledEditText);
        fields.add(mEmailLabeledEditText);
        fields.add(mPhoneLabeledEditText);
        fields.add(mMessageLabeledEditText);
        for (LabeledEditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                field.requestFocus();
                break;
            }
        }
    }

    private MessageContainer getMessageContainerForEventMessage() {
        return new MessageContainer(mNameLabeledEditText.getText(), mEmailLabeledEditText.getText(), mPhoneLabeledEditText.getText(),
                mMessageLabeledEditText.getText());
    }

    /**
     * Dismisses first, then shows the confirmation on the host activity instead of
     * mCroutonContainer, which goes away with the dialog.
     */
    private void disposeDialogWithSuccess() {
        dismiss();
        Crouton.showText(getActivity(), R.string.message_reply_sent_success, CroutonStyle.CONFIRM);
    }

    /**
     * Restores the submit button and hands the API error to ErrorDelegate. Cause keys are mapped
     * to each field's ErrorView; the server uses "body" for the message field.
     */
    private void showErrorMessages(ApiErrorResponse apiErrorResponse) {
        mSubmit.setText(defaultSubmitButtonText);
        mSubmit.setEnabled(true);
        new ErrorDelegate(getActivity())
        .onCause("email", mEmailError)
        .onCause("phone", mPhoneError)
        .onCause("body", mMessageError)
        .onCause("name", mNameError)
        .onError(new ErrorDelegate.ErrorObserver() {

            // Errors given to the observer are shown as an alert inside the dialog's crouton
            // container. NOT_FOUND gets the does-not-exist text and every other code the generic
            // technical message.
            @Override
            public void handleError(ErrorDescription error) {
                switch (error.code) {
                case NOT_FOUND:
                    Crouton.showText(getActivity(), R.string.message_error_does_not_exist, CroutonStyle.ALERT, mCroutonContainer);
                    break;
                default:
                    Crouton.showText(getActivity(), R.string.generic_technical_error_message, CroutonStyle.ALERT, mCroutonContainer);
                    break;
                }
            }
        }
        ).delegate(apiErrorResponse);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
