package com.oblera.scm.nextgenapp.backend.bus.messages;

import android.view.MotionEvent;

/**
 * A touch on a screen, handed to the views that react to touches outside themselves.
 */
public class ViewMotionEventMessage implements Message {

    private final MotionEvent mMotionEvent;

    public ViewMotionEventMessage(MotionEvent motionEvent) {
        mMotionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }
}
