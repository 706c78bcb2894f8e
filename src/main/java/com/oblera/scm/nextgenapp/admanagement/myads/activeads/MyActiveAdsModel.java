/*
 * Loads the active ads of the current account through UserAdsApi and hands the result to the
 * presenter given to setPresenter. That presenter must be set before a fetch callback runs, or the
 * callback throws a NullPointerException. A non-empty response is stored and passed to
 * onFetchCompleted, an empty one goes to onEmptyState, and a network error goes to onFetchFailure.
 * The product-offer flag is read from the configuration once, in the constructor, and after that
 * is only returned.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import android.support.annotation.NonNull;

import com.oblera.scm.nextgenapp.admanagement.myads.UserAdsApi;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;

import java.util.List;

public class MyActiveAdsModel implements MyActiveAdsContract.ModelContract {

    private UserAdsApi mUserAdsApi;
    private AccountManager mAccountManager;
    private MyActiveAdsContract.PresenterModelContract mPresenter;
    private List<PrivateAd> mPrivateAds;
    private boolean mIsProductOfferEnabled;

    public MyActiveAdsModel(@NonNull AccountManager accountManager,
            @NonNull UserAdsApi adsApi, ConfigManager configManager) {
        mAccountManager = accountManager;
        mUserAdsApi = adsApi;
        // If the config manager, its config or the monetization webview model is null, product
        // offers are turned off. The value is fixed for the object's lifetime, so later config
        // changes are not seen.
        boolean isMonetizationWebviewModelValid = configManager != null &&
                configManager.getConfig() != null && configManager.getConfig().monetizationWebviewModel != null;
        if (isMonetizationWebviewModelValid) {
            mIsProductOfferEnabled = configManager.getConfig().monetizationWebviewModel.isProductSellingEnabled();
        } else {
            mIsProductOfferEnabled = false;
        }
    }

    @Override
    public void setPresenter(MyActiveAdsContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void fetchAds() {
        mUserAdsApi.getActiveAds(mAccountManager.getAccountId(),
                new NetworkResponseParsedCallback<List<PrivateAd>>() {
                    @Override
                    public void requestSuccess(@NonNull List<PrivateAd> ads) {
                        // An empty response leaves mPrivateAds as it was, so the last non-empty
                        // list, or one from setPrivateAds, is kept.
                        if (!ads.isEmpty()) {
                            mPrivateAds = ads;
                            mPresenter.onFetchCompleted(ads);
                        } else {
                            mPresenter.onEmptyState();
                        }
                    }

                    @Override
                    public void requestFailure(@NonNull NetworkError error) {
                        mPresenter.onFetchFailure();
                    }
                });
    }

    @Override
    public void setPrivateAds(List<PrivateAd> privateAds) {
        mPrivateAds = privateAds;
    }

    @Override
    public boolean isProductOfferEnabled() {
        return mIsProductOfferEnabled;
    }
}
