package com.oblera.scm.android.lurker.model.identifier;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What happened (action, e.g. click or view), on which screen, and its label.
 */
public class EventIdentifier {

    @JsonProperty("action")
    private String mAction;

    @JsonProperty("screen")
    private String mScreen;

    @JsonProperty("label")
    private String mLabel;

    public EventIdentifier(String action, String screen, String label) {
        mAction = action;
        mScreen = screen;
        mLabel = label;
    }
}
