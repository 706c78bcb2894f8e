package com.oblera.scm.nextgenapp;

/**
 * Keys of the values that screens hand each other.
 */
public class P {

    public static class SignedInFragments {
        public static final String VIEW_EVENT_POSTED = "view_event_posted";
    }
}
