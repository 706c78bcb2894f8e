/*
 * Callback through which a binder factory tells the adapter that the binder for one position
 * changed.
 */
package com.oblera.scm.nextgenapp.nativeads;

public interface OnAdBinderUpdatedListener {

    void onAdBinderUpdated(int position);
}
