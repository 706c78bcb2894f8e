package com.oblera.scm.nextgenapp.ui.decorators;

import android.content.Context;

/**
 * A divider between the rows of a list, in the given orientation (1 = vertical).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
