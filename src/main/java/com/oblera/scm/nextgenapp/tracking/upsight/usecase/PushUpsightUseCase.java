/*
 * Converts four push-notification message types into analytics events under category FUNNELS and
 * group PUSH. Every event carries the message's tracking id as the Tnt-id extra. Only
 * App_Already_Open also sets a sub-event. Other event types give null.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class PushUpsightUseCase implements UpsightUseCase {

    @Override public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        // Null is returned for any event type other than the four push cases.
        UpsightEvent upsightEvent = null;
        switch (eventMessage.getEventType()) {
            case PUSH_NOTIFICATION_DISMISSED:
                upsightEvent = getNotificationDismissedEvent(eventMessage);
                break;
            case PUSH_NOTIFICATION_TRACKING_ACTION:
                upsightEvent = getNotificationTrackingActionEvent(eventMessage);
                break;
            case PUSH_RECEIVED:
                upsightEvent = getPushReceivedEvent(eventMessage);
                break;
            case PUSH_APP_ALREADY_OPEN:
                upsightEvent = getAppAlreadyOpenEvent(eventMessage);
                break;
        }
        return upsightEvent;
    }

    private UpsightEvent getNotificationDismissedEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Dismissed", parameters);
    }

    private UpsightEvent getPushReceivedEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Receive", parameters);
    }

    private UpsightEvent getNotificationTrackingActionEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Open", parameters);
    }

    /**
     * The only push event with a sub-event: DELIVERY_FAILED marks a push that arrived while the
     * app was already open.
     */
    private UpsightEvent getAppAlreadyOpenEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        parameters.setSubEvent(UpsightEventParameters.SubEvent.DELIVERY_FAILED);
        return new UpsightEvent("App_Already_Open", parameters);
    }

    private UpsightEventParameters getCommonParameters(EventMessage eventMessage) {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.FUNNELS);
        parameters.setEvent(UpsightEventParameters.Event.PUSH);
        // Read for every push event, so each one, including Dismissed, can be matched to its
        // notification through Tnt-id. The id is passed as the message holds it.
        String tntId = eventMessage.getTrackingId();
        parameters.putExtraData("Tnt-id", tntId);
        return parameters;
    }
}
