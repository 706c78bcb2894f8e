/*
 * Helpers that subclasses use to build Lurker events. Each call asks the user identifier factory
 * for a user identifier, pairs it with the system identifier fixed at construction, and adds the
 * given event identifier and extras.
 */
package com.oblera.scm.nextgenapp.tracking.lurker.metrics;

import com.oblera.scm.android.lurker.model.LurkerEvent;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the Otto subscribers that turn tracking messages into Lurker events.
 */
public abstract class Metrics {

    private final UserIdentifierFactory mUserIdentifierFactory;
    private final SystemIdentifier mSystemIdentifier;

    protected Metrics(UserIdentifierFactory userIdentifierFactory, SystemIdentifier systemIdentifier) {
        mUserIdentifierFactory = userIdentifierFactory;
        mSystemIdentifier = systemIdentifier;
    }

    protected LurkerEvent event(EventIdentifier eventIdentifier) {
        // Passes an empty map rather than null, so an event built without extras still carries a
        // map.
        return event(eventIdentifier, Collections.<String, String>emptyMap());
    }

    protected LurkerEvent event(EventIdentifier eventIdentifier, Map<String, String> extras) {
        return new LurkerEvent(mUserIdentifierFactory.create(), mSystemIdentifier, eventIdentifier, extras);
    }
}
