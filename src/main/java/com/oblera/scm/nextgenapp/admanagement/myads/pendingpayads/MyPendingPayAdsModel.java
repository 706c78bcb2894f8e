/*
 * Fetches the current account's ads filtered to the pending_pay status and passes the outcome to
 * the presenter. On success the pending-pay list from the UserAds response goes to onFetchSuccess,
 * and a network error goes to onFetchFailure. setPresenter must be called before a response
 * arrives, since the callbacks use mPresenter without a check.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads;

import android.support.annotation.NonNull;

import com.oblera.scm.nextgenapp.admanagement.myads.UserAdsApi;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.models.submodels.UserAds;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;

public class MyPendingPayAdsModel implements MyPendingPayAdsContract.ModelContract{

    private AccountManager mAccountManager;
    private UserAdsApi mUserApi;
    private MyPendingPayAdsContract.ModelPresenterContract mPresenter;

    public MyPendingPayAdsModel(@NonNull AccountManager accountManager, @NonNull UserAdsApi userAdsApi) {
        mAccountManager = accountManager;
        mUserApi = userAdsApi;
    }

    public void setPresenter(MyPendingPayAdsContract.ModelPresenterContract presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void fetchPendingPayAds() {
        String accountId = mAccountManager.getAccountId();
        // The status array asks for the pending_pay status alone, and the account id is read fresh
        // on each fetch.
        mUserApi.getAds(accountId, new String[]{"pending_pay"}, new NetworkResponseParsedCallback<UserAds>() {
            @Override
            public void requestSuccess(@NonNull UserAds userAds) {
                mPresenter.onFetchSuccess(userAds.getPendingPayAds());
            }

            @Override
            public void requestFailure(@NonNull NetworkError error) {
                mPresenter.onFetchFailure();
            }
        });
    }
}
