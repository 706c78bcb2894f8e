package com.oblera.scm.android.lurker.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * One event for the Lurker collector: who (user), where from (system), what (event), its extras,
 * and any values put on the event itself, which are sent as top-level fields.
 */
public class LurkerEvent {

    @JsonProperty("user")
    private Map<String, String> mUser;

    @JsonProperty("system")
    private SystemIdentifier mSystem;

    @JsonProperty("event")
    private EventIdentifier mEvent;

    @JsonProperty("extras")
    private Map<String, String> mExtras;

    private Map<String, String> mValues = new HashMap<>();

    public LurkerEvent(Map<String, String> user, SystemIdentifier system, EventIdentifier event,
                       Map<String, String> extras) {
        mUser = user;
        mSystem = system;
        mEvent = event;
        mExtras = extras;
    }

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    @JsonAnyGetter
    private Map<String, String> getValues() {
        return mValues;
    }
}
