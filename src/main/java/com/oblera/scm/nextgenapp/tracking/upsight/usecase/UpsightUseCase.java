/*
 * Converts an app event message into an analytics event; the implementations return null for types
 * they don't handle.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;

public interface UpsightUseCase {
    UpsightEvent getUpsightEvent(EventMessage eventMessage);
}
