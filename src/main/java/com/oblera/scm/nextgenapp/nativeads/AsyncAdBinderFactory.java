package com.oblera.scm.nextgenapp.nativeads;

import com.oblera.scm.nextgenapp.nativeads.binder.AdBinder;

/**
 * Hands out a binder per adapter position at once; the ad behind it may arrive later, which the
 * listener hears.
 */
public interface AsyncAdBinderFactory {

    void prepareAdBinder(int position);

    AdBinder getAdBinder(int position);

    void destroy();

    void setOnAdBinderUpdatedListener(OnAdBinderUpdatedListener listener);
}
