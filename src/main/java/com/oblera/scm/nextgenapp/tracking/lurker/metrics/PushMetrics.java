/*
 * Turns push notification messages into analytics events. Each Otto subscriber builds an
 * EventIdentifier in the "push" group and attaches a one-entry extras map holding the message's
 * treatment id under "tnt_id". The combined LurkerEvent goes to Lurker.event. The handlers share
 * no state, so they fire in whatever order the bus posts their messages.
 */
package com.oblera.scm.nextgenapp.tracking.lurker.metrics;

import com.oblera.scm.android.lurker.Lurker;
import com.oblera.scm.android.lurker.model.LurkerEvent;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;
import com.oblera.scm.nextgenapp.tracking.messages.push.PushNotificationDismissedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.push.PushReceivedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.push.PushReceivedWithAppOpenMessage;
import com.oblera.scm.nextgenapp.tracking.messages.push.PushWithTrackingActionMessage;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.Map;

public class PushMetrics extends Metrics{

    public PushMetrics(UserIdentifierFactory userIdentifier, SystemIdentifier systemIdentifier) {
        super(userIdentifier, systemIdentifier);
    }

    @Subscribe
    public void onPushReceived(PushReceivedMessage pushReceivedMessage) {
        // Receiving a push while the app is closed and while it is open gives the same action
        // "receive" with different labels, "successful" and "app_already_open".
        EventIdentifier eventIdentifier = new EventIdentifier("receive", "push", "successful");
        Map<String, String> extras = getTreatmentIdExtraMap(pushReceivedMessage.getTreatmentId());
        LurkerEvent event = event(eventIdentifier, extras);
        Lurker.event(event);
    }

    @Subscribe
    public void onPushReceivedWhileAppIsOpen(PushReceivedWithAppOpenMessage pushReceivedWithAppOpenMessage) {
        EventIdentifier eventIdentifier = new EventIdentifier("receive", "push", "app_already_open");
        Map<String, String> extras = getTreatmentIdExtraMap(pushReceivedWithAppOpenMessage.getTreatmentId());
        LurkerEvent event = event(eventIdentifier, extras);
        Lurker.event(event);
    }

    @Subscribe
    public void onPushNotificationDismissed(PushNotificationDismissedMessage pushNotificationDismissedMessage) {
        // Dismissing and opening a notification are both sent as the action "click", with labels
        // "dismiss" and "open".
        EventIdentifier eventIdentifier = new EventIdentifier("click","push", "dismiss");
        Map<String, String> extras = getTreatmentIdExtraMap(pushNotificationDismissedMessage.getTreatmentId());
        LurkerEvent event = event(eventIdentifier, extras);
        Lurker.event(event);
    }

    @Subscribe
    public void onPushWithTrackingActionReceived(PushWithTrackingActionMessage pushWithTrackingActionMessage) {
        EventIdentifier eventIdentifier = new EventIdentifier("click", "push", "open");
        Map<String, String> extras = getTreatmentIdExtraMap(pushWithTrackingActionMessage.getTreatmentId());
        LurkerEvent event = event(eventIdentifier, extras);
        Lurker.event(event);
    }

    /**
     * Collections.singletonMap gives an immutable one-entry map that accepts a null value, so a
     * null treatment id still yields a "tnt_id" key mapped to null, and any attempt to add to the
     * map throws UnsupportedOperationException.
     */
    private Map<String, String> getTreatmentIdExtraMap(String treatmentId) {
        return Collections.singletonMap("tnt_id", treatmentId);
    }
}
