/*
 * An AdBinder whose bind leaves the given view holder untouched.
 */
package com.oblera.scm.nextgenapp.nativeads.binder;

import android.support.v7.widget.RecyclerView;

public class PlaceholderBinder implements AdBinder {

    @Override
    public void bind(RecyclerView.ViewHolder adHolder) {
        // no op
    }

}
