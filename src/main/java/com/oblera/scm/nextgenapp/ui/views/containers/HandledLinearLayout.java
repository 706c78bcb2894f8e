/*
 * A LinearLayout that reports each setVisibility call to one optional listener.
 */
package com.oblera.scm.nextgenapp.ui.views.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells a listener when its visibility is set.
 */
public class HandledLinearLayout extends LinearLayout {

    public interface onVisibilityChangeListener {
        void visibilityChange(int flag);
    }

    private onVisibilityChangeListener mOnVisibilityChangeListener;

    public HandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVisibilityChangeListener(onVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener runs after the layout has taken the new value, and it hears every call,
        // including ones that repeat the current visibility; with no listener set, only the layout
        // changes.
        super.setVisibility(visibility);
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.visibilityChange(visibility);
        }
    }
}
