/*
 * Records user actions on the phone SMS code validation screen as analytics events. Each method is
 * an Otto subscriber that runs when a message of its parameter type is posted to a bus this object
 * is registered on. It builds a three-part EventIdentifier whose middle part is always
 * "validation_account_code", turns it into a LurkerEvent with the inherited event helper, and
 * hands that to Lurker.event. No handler reads its message, so only the message type decides which
 * event is sent.
 */
package com.oblera.scm.nextgenapp.tracking.lurker.metrics;

import com.oblera.scm.android.lurker.Lurker;
import com.oblera.scm.android.lurker.model.LurkerEvent;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;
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
import com.squareup.otto.Subscribe;

/**
 * Holds no state of its own, so handlers do not depend on call order and can fire any number of
 * times, each firing one event.
 */
public class PhoneSmsValidationMetrics extends Metrics {

    /**
     * Both identifiers go straight to Metrics, which event(...) relies on when it builds each
     * LurkerEvent.
     */
    public PhoneSmsValidationMetrics(UserIdentifierFactory userIdentifier, SystemIdentifier systemIdentifier){
        super(userIdentifier, systemIdentifier);
    }

    @Subscribe
    public void onRetrySendClicked(RetrySmsSendMessage retrySmsSendMessage){
        // A retry tapped on the screen itself sends the label "retry_send", while a retry from the
        // help dialog sends "help_detail_retry_send", so the two paths stay apart in the data.
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code","retry_send");
        LurkerEvent retrySmsSendEvent = event(eventIdentifier);

        Lurker.event(retrySmsSendEvent);
    }

    @Subscribe
    public void onNeedHelpButtonClicked(NeedHelpButtonMessage needHelpButtonMessage){
        // This is the button tap itself; the dialog that may follow is recorded separately as
        // "help_detail" by onNotReceivedCodeDialogShown.
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code","need_help");
        LurkerEvent needHelpButtonClickedEvent = event(eventIdentifier);

        Lurker.event(needHelpButtonClickedEvent);
    }

    @Subscribe
    public void onInvalidCodeError(InvalidCodeErrorMessage invalidCodeErrorMessage){
        // Shown errors and notices use the action "message_view" rather than "click", so they can
        // be counted apart from user taps on the same screen.
        EventIdentifier eventIdentifier = new EventIdentifier("message_view", "validation_account_code","invalid_code_error");
        LurkerEvent invalidCodeErrorEvent = event(eventIdentifier);

        Lurker.event(invalidCodeErrorEvent);
    }

    @Subscribe
    public void onFinishLoadingView(FinishLoadingViewMessage finishLoadingViewMessage){
        // Screen loads use the action "view" with the label "load", the same pair
        // RequirePhoneMetrics sends for its own page.
        EventIdentifier eventIdentifier = new EventIdentifier("view", "validation_account_code","load");
        LurkerEvent finishLoadingViewEvent = event(eventIdentifier);

        Lurker.event(finishLoadingViewEvent);
    }

    @Subscribe
    public void onNotReceivedCodeDialogShown(NotReceivedCodeDialogShownMessage notReceivedCodeDialogShownMessage){
        // The dialog label "help_detail" is the prefix of both clicks made inside it,
        // "help_detail_retry_send" and "help_detail_faq", so those events can be grouped with the
        // dialog view.
        EventIdentifier eventIdentifier = new EventIdentifier("message_view", "validation_account_code","help_detail");
        LurkerEvent notReceivedCodeDialogShownEvent = event(eventIdentifier);

        Lurker.event(notReceivedCodeDialogShownEvent);
    }

    @Subscribe
    public void onHelpDialogRetrySend(HelpDialogRetrySendMessage helpDialogRetrySendMessage){
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code","help_detail_retry_send");
        LurkerEvent helpDialogRetrySendEvent = event(eventIdentifier);

        Lurker.event(helpDialogRetrySendEvent);
    }

    @Subscribe
    public void onHelpDialogFaq(HelpDialogFaqMessage helpDialogFaqMessage){
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code","help_detail_faq");
        LurkerEvent helpDialogFaqEvent = event(eventIdentifier);

        Lurker.event(helpDialogFaqEvent);
    }

    @Subscribe
    public void onSmsSuccessfullySent(SmsSuccessfullySentMessage smsSuccessfullySentMessage){
        // Sent as a "message_view", so it records that the success notice was shown, not a tap.
        EventIdentifier eventIdentifier = new EventIdentifier("message_view", "validation_account_code","successful_send");
        LurkerEvent smsSuccessfullySentEvent = event(eventIdentifier);


        Lurker.event(smsSuccessfullySentEvent);
    }

    @Subscribe
    public void onReturnClicked(ReturnMessage returnMessage){
        // The "return" label here is unrelated to the one RequirePhoneMetrics sends, because the
        // middle identifier part differs.
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code", "return");
        LurkerEvent returnEvent = event(eventIdentifier);

        Lurker.event(returnEvent);
    }

    @Subscribe
    public void onIncompleteCodeError(IncompleteCodeErrorMessage incompleteCodeErrorMessage){
        // Kept separate from "invalid_code_error": this label covers a code that was not fully
        // entered, the other a wrong code.
        EventIdentifier eventIdentifier = new EventIdentifier("message_view", "validation_account_code","incomplete_code_error");
        LurkerEvent incompleteCodeErrorEvent = event(eventIdentifier);

        Lurker.event(incompleteCodeErrorEvent);
    }

    @Subscribe
    public void onLastDigitFilled(LastDigitFilledMessage lastDigitFilledMessage){
        // The only handler that uses the action "fill"; it fires once per posted message, so
        // entering the last digit twice posts two events.
        EventIdentifier eventIdentifier = new EventIdentifier("fill", "validation_account_code","last_digit_filled");
        LurkerEvent lastDigitFilledEvent = event(eventIdentifier);

        Lurker.event(lastDigitFilledEvent);
    }

    @Subscribe
    public void onPhoneAlreadyUsed(PhoneAlreadyUsedMessage phoneAlreadyUsedMessage){
        // The "phone_already_used" label is the prefix of the two clicks from the same notice
        // below, keeping the notice and its options together in the data.
        EventIdentifier eventIdentifier = new EventIdentifier("message_view", "validation_account_code","phone_already_used");
        LurkerEvent phoneAlreadyUsedEvent = event(eventIdentifier);

       Lurker.event(phoneAlreadyUsedEvent);
    }

    @Subscribe
    public void onPhoneAlreadyUsedChangePhoneClicked(PhoneAlreadyUsedChangePhoneMessage phoneAlreadyUsedChangePhoneMessage){
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code","phone_already_used_change_phone");
        LurkerEvent phoneAlreadyUsedChangePhoneClickedEvent = event(eventIdentifier);

        Lurker.event(phoneAlreadyUsedChangePhoneClickedEvent);
    }

    @Subscribe
    public void onPhoneAlreadyUsedFaqClicked(PhoneAlreadyUsedFaqMessage phoneAlreadyUsedFaqMessage){
        EventIdentifier eventIdentifier = new EventIdentifier("click", "validation_account_code","phone_already_used_faq");
        LurkerEvent phoneAlreadyUsedFaqClickedEvent = event(eventIdentifier);

        Lurker.event(phoneAlreadyUsedFaqClickedEvent);
    }

}
