package com.oblera.scm.nextgenapp.tracking.upsight;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One event for the Upsight collector: its name and its parameters.
 */
public class UpsightEvent {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("parameters")
    private UpsightEventParameters mParameters;

    public UpsightEvent(String name, UpsightEventParameters parameters) {
        mName = name;
        mParameters = parameters;
    }
}
