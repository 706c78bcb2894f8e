package com.oblera.scm.nextgenapp.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of an event registered on an ad, such as a view.
 */
public class AdEventRequest {

    @JsonProperty("event")
    public String event;
}
