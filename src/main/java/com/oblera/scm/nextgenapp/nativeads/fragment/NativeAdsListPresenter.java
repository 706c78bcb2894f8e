/*
 * Connects the list view, the ads model and the list analytics tracker. Setting up the adapter
 * gives the view the model's ad strategy and then asks the model to build a binder factory, which
 * reaches the view through onAdBinderFactoryBuilt. Each list update logs a new list or a new page,
 * rebuilds the factory only when the search changed, reassembles the view's ad binders and runs
 * the no-results A/B test. The remaining callbacks forward events to the tracker or scroll the
 * view.
 */
package com.oblera.scm.nextgenapp.nativeads.fragment;

import android.content.Context;

import com.oblera.scm.nextgenapp.abtest.ABTest;
import com.oblera.scm.nextgenapp.abtest.ABTestConstants;
import com.oblera.scm.nextgenapp.abtest.ABTestVariant;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.nativeads.AsyncAdBinderFactory;
import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;

public class NativeAdsListPresenter implements NativeAdsListContract.ModelPresenter,
NativeAdsListContract.ViewPresenter {
    private NativeAdsListContract.View mView;
    private NativeAdsListContract.Model mModel;
    private NativeAdsListAnalyticsTracker mAnalyticsTracker;

    public NativeAdsListPresenter(NativeAdsListContract.Model model,
                                  NativeAdsListContract.View view,
                                  NativeAdsListAnalyticsTracker analyticsTracker) {
        this.mModel = model;
        this.mView = view;
        this.mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void onSetupAdapter(Context context) {
        final NativeAdStrategy nativeAdStrategy =
                mModel.getNativeAdStrategy();

        // The view gets its strategy before the build, so setAdapter runs before the
        // setAdBinderFactory that the model's callback triggers.
        mView.setAdapter(nativeAdStrategy);
        mModel.buildAdBinderFactory(context);
    }

    @Override
    public void onListUpdated(Context context) {
        // The model's two checks exclude each other, so at most one event is logged per update,
        // and an empty list logs neither.
        if (mModel.isNewListLoaded()) {
            mAnalyticsTracker.onAdListingUpdated();
        } else if (mModel.isNewPageLoaded()) {
            final int listSize = mModel.getListSize();

            mAnalyticsTracker.onNewPageLoaded(listSize);
        }

        // The rebuild comes before assembleAdBinders so the binders are assembled against a
        // factory that matches the new search.
        if (mModel.hasToSetupAdBinderFactory()) {
            mModel.buildAdBinderFactory(context);
        }

        mView.assembleAdBinders();
        // The A/B test runs on every list update, not only on the first load.
        performABTest(context);
    }

    @Override
    public void onRequestScrollTo(int position) {
        NativeAdStrategy nativeAdStrategy = mModel.getNativeAdStrategy();
        
        // Shift the position to account for native ads placed by the strategy.
        position = nativeAdStrategy.shiftIndexWithNativeAd(position);

        mView.scrollToPosition(position);
    }

    @Override
    public void onListIsEmpty() {
        mAnalyticsTracker.onEmptyListLoaded();
    }

    @Override
    public void onListNetworkError() {
        mAnalyticsTracker.onListNetworkError();
    }

    @Override
    public void onAdClicked(Ad ad, int position) {
        mAnalyticsTracker.onAdClicked(ad, position);
    }

    @Override
    public void onAdBinderFactoryBuilt(AsyncAdBinderFactory adBinderFactory) {
        mView.setAdBinderFactory(adBinderFactory);
    }

    private void performABTest(final Context context) {

        /**
         * Only variant B shows the ad unit, and only when the list has no ads.
         * Variants A1 and A2 do nothing in perform().
         */
        ABTest
        .with(context)
        .perform("PUB-225",


                 new ABTestVariant() {
                     @Override
                     public void perform() {
                         // No behaviour change for this variant.
                     }

                     @Override
                     public String getId() {
                         return ABTestConstants.ABTestBannerNoResultsVariants.A1.name();
                     }
                 }, new ABTestVariant() {
                     @Override
                     public void perform() {
                         // No behaviour change for this variant.
                     }

                     @Override
                     public String getId() {
                         return ABTestConstants.ABTestBannerNoResultsVariants.A2.name();
                     }
                 }, new ABTestVariant() {
                     @Override
                     public void perform() {
                         // Shows the listing ad unit when the list is empty.
                         if (mModel.getListSize() == 0) {
                             // The ad unit follows the category of the last factory build, not
                             // necessarily the current search.
                             final String adUnit = mModel.getListAdUnit();
                             mView.displayAdvertising(adUnit);
                         }
                     }

                     @Override
                     public String getId() {
                         return ABTestConstants.ABTestBannerNoResultsVariants.B.name();
                     }
                 });
    }
}
