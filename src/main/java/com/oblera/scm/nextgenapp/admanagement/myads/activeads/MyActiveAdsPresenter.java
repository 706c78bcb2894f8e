/*
 * Sits between the active-ads view and model. Most view events go straight to a view method, while
 * deletes and edits are logged to the analytics tracker first. Model callbacks become list, empty
 * or error screens. Ads either come in ready-made through init or are fetched, and the model then
 * reports back through onFetchCompleted, onEmptyState or onFetchFailure.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import android.support.annotation.NonNull;

import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;

import java.util.List;

public class MyActiveAdsPresenter implements MyActiveAdsContract.PresenterModelContract,
        MyActiveAdsContract.PresenterViewContract {

    private MyActiveAdsContract.ViewContract mView;
    private MyActiveAdsContract.ModelContract mModel;
    private MyActiveAdsAnalyticsTracker mAnalyticsTracker;

    public MyActiveAdsPresenter(@NonNull MyActiveAdsContract.ModelContract model,
            @NonNull MyActiveAdsContract.ViewContract view, @NonNull MyActiveAdsAnalyticsTracker analyticsTracker) {
        mModel = model;
        mView = view;
        mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void init(List<PrivateAd> activeAds) {
        // A null list means nothing was handed in, so a fetch with progress starts. A non-null
        // list, even an empty one, is stored in the model and shown with no network call.
        if (activeAds == null) {
            loadAds();
        } else {
            mModel.setPrivateAds(activeAds);
            if (activeAds.isEmpty()) {
                onEmptyState();
            } else {
                onFetchCompleted(activeAds);
            }
        }
    }

    @Override
    public void onMonetizationRequestCanceled(String result) {
        mView.showMonetizationRequestCanceledMessage(result);
    }

    @Override
    public void onInsertAdClicked() {
        mView.showInsertAd();
    }

    @Override
    public void onFetchCompleted(List<PrivateAd> ads) {
        mView.showActiveAds(ads);
    }

    @Override
    public void onEmptyState() {
        mView.showEmptyView();
    }

    @Override
    public void onFetchFailure() {
        mView.showErrorView();
    }

    @Override
    public void onActiveAdClicked(PrivateAd privateAd) {
        mView.showAdDetail(privateAd);
    }

    @Override
    public void onDeleteAd(PrivateAd privateAd) {
        mAnalyticsTracker.onClickDeleteAd(privateAd);
        mView.showDeleteAdDialog(privateAd);
    }

    @Override
    public void onEditAd(PrivateAd privateAd) {
        mAnalyticsTracker.onClickEditAd(privateAd);
        mView.showEdition(privateAd);
    }

    @Override
    public void onProductOfferClicked(PrivateAd privateAd) {
        // If the PrivateAd has no Ad, both ids stay null, and null is passed to the tracker and to
        // showProductOffer.
        Ad ad = privateAd.getAd();
        String listId = null;
        String privateId = null;
        if (ad != null) {
            listId = ad.getCleanId();
            privateId = ad.getCleanPrivateId();
        }
        mAnalyticsTracker.onProductOfferClicked(listId);
        mView.showProductOffer(privateId);
    }

    @Override
    public boolean isProductOfferEnabled() {
        return mModel.isProductOfferEnabled();
    }

    @Override
    public void onRetryButtonClicked() {
        loadAds();
    }

    @Override
    public void onPullToRefresh() {
        // Unlike retry, this skips showProgress; the result still arrives through the model's
        // callbacks.
        mModel.fetchAds();
    }

    private void loadAds() {
        mView.showProgress();
        mModel.fetchAds();
    }
}
