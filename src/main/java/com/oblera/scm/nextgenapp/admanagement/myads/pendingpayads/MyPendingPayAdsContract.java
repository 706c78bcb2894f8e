/*
 * Declares the interfaces that join the pending-payment ads screen. The model fetches and reports
 * to the presenter, the fragment forwards refreshes and shows lists, and the adapter reports pay
 * clicks. MyPendingPayAdsPresenter implements the three presenter-side interfaces.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads;

import android.support.annotation.NonNull;

import com.oblera.scm.nextgenapp.models.submodels.CompactAd;
import com.oblera.scm.nextgenapp.models.submodels.PendingAd;

import java.util.List;

public interface MyPendingPayAdsContract {

    interface ModelContract {
        void fetchPendingPayAds();
    }

    interface ModelPresenterContract {
        void onFetchSuccess(@NonNull List<PendingAd> ads);
        void onFetchFailure();
    }

    interface AdapterViewPresenterContract {
        void onPayButtonClicked(CompactAd ad);
    }

    interface ViewContract {
        void showList(@NonNull List<PendingAd> ads);
        /**
         * Receives the ad's private id, which the presenter obtains with getCleanPrivateId.
         */
        void showCheckoutMonetization(String adId);
        void stopRefreshing();
    }

    interface ViewPresenterContract {
        void init(@NonNull List<PendingAd> ads);
        void onPullToRefresh();
    }
}
