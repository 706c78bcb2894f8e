/*
 * Gives the names the active-ads screen's parts use to call each other. The view and adapter call
 * the presenter through PresenterViewContract. The presenter calls the model through ModelContract
 * and gets the fetch outcome back through PresenterModelContract. It drives the screen through
 * ViewContract.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;

import java.util.List;

/**
 * Contracts between the active-ads view, presenter and model.
 */
public interface MyActiveAdsContract {

    /**
     * The fragment calls setPresenter right after building the model, before anything can fetch.
     */
    interface ModelContract {
        void setPresenter(PresenterModelContract presenter);
        void fetchAds();
        void setPrivateAds(List<PrivateAd> privateAds);
        boolean isProductOfferEnabled();
    }

    /**
     * A fetch ends in one of three calls: ads found, nothing found, or failure.
     */
    interface PresenterModelContract {
        void onFetchCompleted(List<PrivateAd> ads);
        void onEmptyState();
        void onFetchFailure();
    }

    /**
     * init takes null when the screen must fetch the ads itself.
     */
    interface PresenterViewContract {
        void init(List<PrivateAd> activeAds);
        void onMonetizationRequestCanceled(String result);
        void onInsertAdClicked();
        void onActiveAdClicked(PrivateAd privateAd);
        void onDeleteAd(PrivateAd privateAd);
        void onEditAd(PrivateAd privateAd);
        void onProductOfferClicked(PrivateAd privateAd);
        boolean isProductOfferEnabled();
        void onRetryButtonClicked();
        void onPullToRefresh();
    }

    /**
     * MyActiveAdsFragment implements this; its four show*View/showActiveAds/showProgress methods
     * each leave exactly one panel visible.
     */
    interface ViewContract {
        void showMonetizationRequestCanceledMessage(String result);
        void showInsertAd();
        void showActiveAds(List<PrivateAd> ads);
        void showEmptyView();
        void showErrorView();
        void showAdDetail(PrivateAd privateAd);
        void showDeleteAdDialog(PrivateAd privateAd);
        void showEdition(PrivateAd privateAd);
        void showProductOffer(String privateId);
        void showProgress();
    }
}
