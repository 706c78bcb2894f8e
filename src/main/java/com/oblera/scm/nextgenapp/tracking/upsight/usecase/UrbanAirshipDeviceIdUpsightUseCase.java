/*
 * Emits a Push_Register event when a push channel id is reported, and null for every other event
 * type. The channel id is copied from the message into the Channel-id extra data.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class UrbanAirshipDeviceIdUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        return eventMessage.getEventType().equals(EventType.PUSH_CHANNEL_ID) ? getPushRegisterEvent(eventMessage) : null;
    }

    private UpsightEvent getPushRegisterEvent(EventMessage eventMessage) {
        // Only extra data is filled here: no category or event enum is set, unlike the funnel use
        // cases.
        UpsightEventParameters parameters = new UpsightEventParameters();
        String channelId = eventMessage.getUAirshipChannelId();
        parameters.putExtraData("Channel-id", channelId);
        return new UpsightEvent("Push_Register", parameters);
    }
}
