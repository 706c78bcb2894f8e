/*
 * Records analytics events for the screen that asks the user to confirm a phone number. Each Otto
 * subscriber builds an EventIdentifier whose middle part is always "phone_confirmation", wraps it
 * with the inherited event helper and passes it to Lurker.event. Most labels are fixed strings;
 * two come from the message, so their values depend on whoever posts it.
 */
package com.oblera.scm.nextgenapp.tracking.lurker.metrics;

import com.oblera.scm.android.lurker.Lurker;
import com.oblera.scm.android.lurker.model.LurkerEvent;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.PhoneRequiredDialogDisplayedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.PhoneRequiredDialogOptionClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.RequirePhonePageViewedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.ReturnButtonClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.ShowPhoneClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.SubmitClickedMessage;
import com.squareup.otto.Subscribe;

public class RequirePhoneMetrics extends Metrics {

    public RequirePhoneMetrics(UserIdentifierFactory userIdentifier, SystemIdentifier systemIdentifier){
        super(userIdentifier,systemIdentifier);
    }

    @Subscribe
    public void onRequirePhonePageView (RequirePhonePageViewedMessage requirePhonePageViewedMessage){
        // The pair "view" and "load" marks that the page was shown, matching how the SMS
        // validation screen records its own load.
        EventIdentifier eventIdentifier = new EventIdentifier("view","phone_confirmation","load");
        LurkerEvent pageViewEvent = event(eventIdentifier);

        Lurker.event(pageViewEvent);
    }

    @Subscribe
    public void onShowPhoneSwitchClicked(ShowPhoneClickedMessage showPhoneClickedMessage){
        // The label is whatever getShowPhoneValue returns, so every distinct value appears as its
        // own event label and nothing here limits or checks it.
        EventIdentifier eventIdentifier = new EventIdentifier("click","phone_confirmation",showPhoneClickedMessage.getShowPhoneValue());
        LurkerEvent switchClickedEvent = event(eventIdentifier);

        Lurker.event(switchClickedEvent);
    }

    @Subscribe
    public void onSubmitClicked(SubmitClickedMessage submitClickedMessage){
        EventIdentifier eventIdentifier = new EventIdentifier("click","phone_confirmation","send");
        LurkerEvent submitClickedEvent = event(eventIdentifier);

        Lurker.event(submitClickedEvent);
    }

    @Subscribe
    public void onPhoneRequiredDialogDisplayed(PhoneRequiredDialogDisplayedMessage phoneRequiredDialogDisplayedMessage){
        // Sent as a "message_view" because it records that the exit confirmation dialog appeared;
        // the user's choice in it arrives separately through onPhoneRequiredDialogOptionClicked.
        EventIdentifier eventIdentifier = new EventIdentifier("message_view","phone_confirmation","exit_confirmation");
        LurkerEvent dialogDisplayedEvent = event(eventIdentifier);

        Lurker.event(dialogDisplayedEvent);
    }

    @Subscribe
    public void onPhoneRequiredDialogOptionClicked(PhoneRequiredDialogOptionClickedMessage phoneRequiredDialogOptionClickedMessage){
        // As with the show phone switch, the label is taken as is from getClickedOption, so the
        // set of labels follows the values the dialog posts.
        EventIdentifier eventIdentifier = new EventIdentifier("click","phone_confirmation", phoneRequiredDialogOptionClickedMessage.getClickedOption());
        LurkerEvent dialogOptionClickedEvent = event(eventIdentifier);

        Lurker.event(dialogOptionClickedEvent);
    }

    @Subscribe
    public void onReturnButtonClicked(ReturnButtonClickedMessage returnButtonClickedMessage){
        // The "return" label shares its action with the other taps here, and only the middle part
        // "phone_confirmation" sets it apart from the SMS screen's return event.
        EventIdentifier eventIdentifier = new EventIdentifier("click","phone_confirmation","return");
        LurkerEvent returnButtonClickedEvent = event(eventIdentifier);

        Lurker.event(returnButtonClickedEvent);
    }
}
