/*
 * Routes each adapter position to one of several binder factories by asking the strategy for that
 * position's ad type, and passes destroy and the update listener to every factory. Factories are
 * added before any position is asked for, since routing indexes the list as it stands.
 */
package com.oblera.scm.nextgenapp.nativeads;

import com.oblera.scm.nextgenapp.nativeads.binder.AdBinder;
import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each ad position to the factory of the ad type the strategy gives it: type n goes to the
 * n-th factory added.
 */
public class AdBinderFactoryDelegate implements AsyncAdBinderFactory {

    private final NativeAdStrategy mStrategy;
    private final List<AsyncAdBinderFactory> mFactories = new ArrayList<>();

    public AdBinderFactoryDelegate(NativeAdStrategy strategy) {
        mStrategy = strategy;
    }

    public void addAdBinderFactory(AsyncAdBinderFactory factory) {
        mFactories.add(factory);
    }

    private AsyncAdBinderFactory factoryFor(int position) {
        // Ad types count from 1, so type 1 picks the first factory added.
        int index = mStrategy.getNativeAdType(position) - 1;
        // A type outside the list, such as 0 for a row the strategy has no ad at, falls back to
        // the first factory, and with no factory added get(0) throws.
        return mFactories.get(index >= 0 && index < mFactories.size() ? index : 0);
    }

    @Override
    public void prepareAdBinder(int position) {
        factoryFor(position).prepareAdBinder(position);
    }

    @Override
    public AdBinder getAdBinder(int position) {
        return factoryFor(position).getAdBinder(position);
    }

    @Override
    public void destroy() {
        for (AsyncAdBinderFactory factory : mFactories) {
            factory.destroy();
        }
    }

    @Override
    public void setOnAdBinderUpdatedListener(OnAdBinderUpdatedListener listener) {
        // A factory added after this call does not get the listener.
        for (AsyncAdBinderFactory factory : mFactories) {
            factory.setOnAdBinderUpdatedListener(listener);
        }
    }
}
