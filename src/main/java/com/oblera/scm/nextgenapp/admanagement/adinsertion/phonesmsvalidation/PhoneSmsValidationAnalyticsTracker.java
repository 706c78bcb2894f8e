/*
 * Turns screen events into analytics messages: each public method posts a newly created message
 * object of its own type to the MessageBus given at construction, and does nothing else. The bus
 * is the only state, so calls may come in any order and may repeat, with every call posting one
 * more message. The injector builds one tracker per inject call and hands it to the presenter's
 * constructor.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.FinishLoadingViewMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.HelpDialogFaqMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.HelpDialogRetrySendMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.IncompleteCodeErrorMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.InvalidCodeErrorMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.LastDigitFilledMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.NeedHelpButtonMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.NotReceivedCodeDialogShownMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.PhoneAlreadyUsedChangePhoneMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.PhoneAlreadyUsedFaqMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.PhoneAlreadyUsedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.RetrySmsSendMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.ReturnMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.SmsSuccessfullySentMessage;

public class PhoneSmsValidationAnalyticsTracker {

    /**
     * Must be non-null, because every method posts to it without checking.
     */
    private MessageBus mMessageBus;

    public PhoneSmsValidationAnalyticsTracker(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    /**
     * Each method maps one event to one message type and attaches no data beyond the message's own
     * type.
     */
    public void onNeedHelpButtonClicked() {
        mMessageBus.post(new NeedHelpButtonMessage());
    }

    /**
     * Invalid-code and incomplete-code errors post different message types, so the two failures
     * stay distinguishable downstream.
     */
    public void onInvalidCodeError() {
        mMessageBus.post(new InvalidCodeErrorMessage());
    }

    public void onFinishLoadingView() {
        mMessageBus.post(new FinishLoadingViewMessage());
    }

    public void onNotReceivedCodeDialogShown() {
        mMessageBus.post(new NotReceivedCodeDialogShownMessage());
    }

    public void onHelpDialogRetrySend() {
        mMessageBus.post(new HelpDialogRetrySendMessage());
    }

    public void onHelpDialogFaq() {
        mMessageBus.post(new HelpDialogFaqMessage());
    }

    public void onSmsSuccessfullySent() {
        mMessageBus.post(new SmsSuccessfullySentMessage());
    }

    public void onReturnClicked() {
        mMessageBus.post(new ReturnMessage());
    }

    public void onIncompleteCodeError() {
        mMessageBus.post(new IncompleteCodeErrorMessage());
    }

    public void onRetrySmsSend() {
        mMessageBus.post(new RetrySmsSendMessage());
    }

    public void onLastDigitFilled() {
        mMessageBus.post(new LastDigitFilledMessage());
    }

    /**
     * The phone-in-use case has three separate messages: the dialog appearing, choosing another
     * phone, and opening the FAQ.
     */
    public void onPhoneAlreadyUsed() {
        mMessageBus.post(new PhoneAlreadyUsedMessage());
    }

    public void onPhoneAlreadyUsedChangePhone() {
        mMessageBus.post(new PhoneAlreadyUsedChangePhoneMessage());
    }

    public void onPhoneAlreadyUsedFaq() {
        mMessageBus.post(new PhoneAlreadyUsedFaqMessage());
    }
}
