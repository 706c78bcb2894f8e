package com.oblera.scm.nextgenapp.tracking;

import android.content.Context;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;

/**
 * Posts the events that are sent once per start of the app.
 */
public class SingleEventsTagger {

    private static boolean sTagged;

    public static synchronized void tagSingleStartupEvents(Context context) {
        if (sTagged) {
            return;
        }
        sTagged = true;
        M.getMessageBus().post(new EventMessage(EventType.ADVERTISING_ID_FETCHED));
    }
}
