/*
 * Splits the native-ads listing screen into a view, a model and two presenter roles. The fragment
 * forwards list events to ViewPresenter. The model reports back through ModelPresenter once an ad
 * binder factory is built. View holds the calls that return to the screen.
 */
package com.oblera.scm.nextgenapp.nativeads.fragment;

import android.content.Context;

import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.nativeads.AsyncAdBinderFactory;
import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;

public interface NativeAdsListContract {

    interface ViewPresenter {
        void onListUpdated(Context context);

        void onListIsEmpty();

        void onListNetworkError();

        void onSetupAdapter(Context context);

        void onRequestScrollTo(int position);

        void onAdClicked(Ad ad, int position);
    }

    interface ModelPresenter {

        void onAdBinderFactoryBuilt(AsyncAdBinderFactory adBinderFactory);
    }

    interface View {

        void assembleAdBinders();

        void setAdBinderFactory(AsyncAdBinderFactory adBinderFactory);

        void setAdapter(NativeAdStrategy nativeAdStrategy);

        void scrollToPosition(int position);

        void displayAdvertising(String adUnit);
    }

    interface Model {

        void setPresenter(ModelPresenter presenter);

        NativeAdStrategy getNativeAdStrategy();

        int getListSize();

        boolean isNewListLoaded();

        boolean isNewPageLoaded();

        String getListAdUnit();

        boolean hasToSetupAdBinderFactory();

        /**
         * Returns nothing; the built factory is delivered through
         * ModelPresenter.onAdBinderFactoryBuilt to the presenter given in setPresenter.
         */
        void buildAdBinderFactory(Context context);
    }
}
