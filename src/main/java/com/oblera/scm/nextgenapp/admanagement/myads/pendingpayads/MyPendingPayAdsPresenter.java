/*
 * Connects the pending-payment ads fragment, model and adapter. Ads passed at start and ads from a
 * successful fetch are both shown through showList. A failed fetch only stops the refresh
 * indicators, so the list on screen stays. A pay click forwards the ad's private id to the view,
 * which opens the checkout.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads;

import android.support.annotation.NonNull;

import com.oblera.scm.nextgenapp.models.submodels.CompactAd;
import com.oblera.scm.nextgenapp.models.submodels.PendingAd;

import java.util.List;

public class MyPendingPayAdsPresenter implements MyPendingPayAdsContract.AdapterViewPresenterContract,
        MyPendingPayAdsContract.ModelPresenterContract, MyPendingPayAdsContract.ViewPresenterContract{

    private MyPendingPayAdsContract.ViewContract mView;
    private MyPendingPayAdsContract.ModelContract mModel;

    public MyPendingPayAdsPresenter(@NonNull MyPendingPayAdsContract.ViewContract view,
                                    @NonNull MyPendingPayAdsContract.ModelContract model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void init(@NonNull List<PendingAd> ads) {
        mView.showList(ads);
    }

    @Override
    public void onPullToRefresh() {
        mModel.fetchPendingPayAds();
    }

    @Override
    public void onFetchSuccess(@NonNull List<PendingAd> ads) {
        mView.showList(ads);
    }

    @Override
    public void onFetchFailure() {
        mView.stopRefreshing();
    }

    @Override
    public void onPayButtonClicked(CompactAd ad) {
        // Passes getCleanPrivateId of the clicked ad, not its list id.
        mView.showCheckoutMonetization(ad.getCleanPrivateId());
    }
}
