/*
 * Declares a single callback that fills a RecyclerView view holder used for an ad.
 */
package com.oblera.scm.nextgenapp.nativeads.binder;

import android.support.v7.widget.RecyclerView;

public interface AdBinder {

    void bind(RecyclerView.ViewHolder adHolder);

}
