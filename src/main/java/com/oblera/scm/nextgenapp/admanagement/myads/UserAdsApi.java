/*
 * Builds APIRequests with APIRequest.Builder and hands them to TrafficManager, all under one
 * request id. Answers are turned into the callback types of the chat network package. A
 * MyAdsApiModel is parsed into UserAds, and an ApiErrorResponse is wrapped in a NetworkError.
 * getActiveAds narrows getAds to the active status and unwraps the result to a list of PrivateAd.
 */
package com.oblera.scm.nextgenapp.admanagement.myads;

import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.MyAdsApiModel;
import com.oblera.scm.nextgenapp.models.requests.DeleteAdRequest;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.models.submodels.UserAds;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.VolleyResponseCallbackAdapter;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The signed-in account's own ads through TrafficManager: its ads by status, and their deletion.
 */
public class UserAdsApi {

    /**
     * Every request of this class carries this same id.
     */
    private static final String REQUEST_TAG = UserAdsApi.class.getSimpleName();

    private final TrafficManager mTrafficManager;

    public UserAdsApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    public void getActiveAds(String accountId, final NetworkResponseParsedCallback<List<PrivateAd>> callback) {
        // Asks for one status only and passes on just the PrivateAd list.
        getAds(accountId, new String[]{UserAds.AdTypes.ACTIVE}, new NetworkResponseParsedCallback<UserAds>() {
            @Override
            public void requestSuccess(UserAds userAds) {
                callback.requestSuccess(userAds.getPrivateAds());
            }

            @Override
            public void requestFailure(NetworkError error) {
                callback.requestFailure(error);
            }
        });
    }

    /**
     * statuses are values of UserAds.AdTypes; the answer holds the ads of each.
     */
    public void getAds(String accountId, String[] statuses, final NetworkResponseParsedCallback<UserAds> callback) {
        // Each parameter holds a list, so several statuses go under one "status" key; the TreeMap
        // keeps the keys sorted.
        TreeMap<String, List<String>> parameters = new TreeMap<>();
        parameters.put("account_id", Utils.value(accountId));
        parameters.put("status", Arrays.asList(statuses));
        mTrafficManager.doRequest(new APIRequest.Builder<MyAdsApiModel>()
                .requestId(REQUEST_TAG)
                .endpoint(ApiEndpoint.USER_ADS)
                .parameters(parameters)
                .listener(new OnNetworkResponseListener<MyAdsApiModel>() {
                    @Override
                    public void onResponse(MyAdsApiModel response) {
                        // Parsing happens on the success path before the caller sees the answer.
                        callback.requestSuccess(UserAds.parse(response));
                    }

                    @Override
                    public void onErrorResponse(ApiErrorResponse error) {
                        callback.requestFailure(new NetworkError(error));
                    }
                })
                .build());
    }

    public void deleteAd(String accountId, String privateId, DeleteAdRequest body, NetworkResponseCallback callback) {
        // Account and ad id travel as parameters and the reason as the body. The adapter reports
        // success or failure with no parsed body.
        mTrafficManager.doRequest(new APIRequest.Builder()
                .requestId(REQUEST_TAG)
                .endpoint(ApiEndpoint.DELETE_AD)
                .parameter("account_id", accountId)
                .parameter("ad_id", privateId)
                .body(body)
                .listener(new VolleyResponseCallbackAdapter(callback))
                .build());
    }
}
