package com.oblera.scm.nextgenapp.ui.views.facelift;

import java.util.EventObject;

/**
 * Hears when every box of a FaceliftCompositeEditText is filled.
 */
public interface FaceliftCompositeEditTextEvent {

    void onEvent(EventObject event);
}
