/*
 * Turns phone-contact clicks on an ad (revealing the number, calling, sending an SMS) into funnel
 * analytics events. The switch picks a getter by event type, and each getter only supplies an
 * event name to createEvent. createEvent pairs that name with parameters from getCommonParameters,
 * which carry the FUNNELS category, the PHONE_CONTACT event and the ad's clean id as the value.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class ReplyByPhoneContactUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        // Stays null for any event type other than the three cases below, so callers get null for
        // events this use case does not track.
        UpsightEvent event = null;

        switch (eventMessage.getEventType()) {
            case CLICK_SEE_TELEPHONE:
                event = getTapSeeTelephoneEvent(eventMessage);
                break;
            case CLICK_CALL_MOBILE:
                event = getTapCallEvent(eventMessage);
                break;
            case CLICK_SMS_MOBILE:
                event = getTapSmsEvent(eventMessage);
                break;
        }
        return event;
    }

    private UpsightEvent getTapSeeTelephoneEvent(EventMessage mEventMessage) {
        return createEvent(mEventMessage, "Tap_See_Telephone");
    }

    private UpsightEvent getTapCallEvent(EventMessage mEventMessage) {
        return createEvent(mEventMessage, "Tap_Call");
    }

    private UpsightEvent getTapSmsEvent(EventMessage mEventMessage) {
        return createEvent(mEventMessage, "Tap_SMS");
    }

    /**
     * The three getters share this path and differ only in the event name passed in.
     */
    private UpsightEvent createEvent(EventMessage mEventMessage, String eventName) {
        UpsightEventParameters parameters = getCommonParameters(mEventMessage);
        return new UpsightEvent(eventName, parameters);
    }

    private UpsightEventParameters getCommonParameters(EventMessage eventMessage) {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.FUNNELS);
        parameters.setEvent(UpsightEventParameters.Event.PHONE_CONTACT);

        // The ad's clean id becomes the event value, so all three phone-contact events refer to
        // the same ad identifier.
        String listId = eventMessage.getAd().getCleanId();
        parameters.setValue(listId);
        return parameters;
    }
}
