/*
 * Signals a view of the ad insertion page; it holds no data, so its type alone carries the event.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adinsertion;

public class AdInsertionPageView {
    public AdInsertionPageView() {
    }
}
