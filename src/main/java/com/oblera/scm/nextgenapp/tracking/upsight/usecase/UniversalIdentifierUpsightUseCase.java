/*
 * Emits a GAID event carrying the device's advertising id, and only for ADVERTISING_ID_FETCHED
 * messages; every other event type gives null. The id is looked up through the stored Context when
 * the event is built, not taken from the message.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import android.content.Context;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.managers.AdvertisingIdManager;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class UniversalIdentifierUpsightUseCase implements UpsightUseCase {

    /**
     * Kept for the lifetime of the use case and passed to AdvertisingIdManager on every
     * getGaidEvent call.
     */
    private Context mContext;

    public UniversalIdentifierUpsightUseCase(Context context) {
        mContext = context;
    }

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        return eventMessage.getEventType().equals(EventType.ADVERTISING_ID_FETCHED) ? getGaidEvent() : null;
    }

    /**
     * This is public and reads no message data, so it can build the event directly without an
     * incoming message.
     */
    public UpsightEvent getGaidEvent() {
        UpsightEventParameters parameters = new UpsightEventParameters();
        String googleAdvertisingId = AdvertisingIdManager.getAdvertisingId(mContext);
        parameters.putExtraData("GAID", googleAdvertisingId);
        return new UpsightEvent("GAID", parameters);
    }
}
