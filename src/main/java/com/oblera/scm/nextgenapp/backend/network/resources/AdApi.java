/*
 * Builds ad requests (phone number lookup, listing, image upload, insert or edit, event logging
 * and replies) and hands each to a shared TrafficManager. Every method assembles an APIRequest
 * from an endpoint, parameters, an optional body or image URI and the caller's listener, then
 * calls doRequest. Cancel methods pair the caller's request id with a fixed endpoint, and
 * cancelSubmitAd covers both endpoints that submitAd can choose.
 */
package com.oblera.scm.nextgenapp.backend.network.resources;

import android.net.Uri;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.requests.AdEventRequest;
import com.oblera.scm.nextgenapp.models.requests.AdReplyRequest;
import com.oblera.scm.nextgenapp.models.requests.AdRequest;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.List;
import java.util.TreeMap;

public class AdApi {

    private TrafficManager mTrafficManager;

    /**
     * Returns a new AdApi, with default dependencies included
     */
    public static AdApi getInstance() {
        return new AdApi(M.getTrafficManager());
    }

    /**
     * Allows injecting the TrafficManager
     *
     * @param trafficManager TrafficManager used for requests
     */
    public AdApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    /**
     * Retrieve ad phone number.
     *
     * @param adId     Id of the ad
     */
    public void getAdPhoneNumber(Object requestId, String adId, OnNetworkResponseListener listener) {
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.GET_AD_PHONE_NUMBER)
                .parameter("ad_id", adId)
                .cancelSameRequests(true)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    /**
     * Writes "lim" and "o" straight into the caller's map, so a reused map keeps them; for example
     * limit 20 and offset "40" add both keys, while a null limit leaves any earlier "lim" entry in
     * place. A null map with a non-null limit or offset throws a NullPointerException.
     */
    public void getAds(Object requestId, TreeMap<String, List<String>> parameters, Integer limit, String offset, OnNetworkResponseListener listener) {
        if (limit != null)
            parameters.put("lim", Utils.value(limit.toString()));
        if (offset != null)
            parameters.put("o", Utils.value(offset));

        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.LIST_ADS)
                .parameters(parameters)
                .cancelSameRequests(false)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    public void cancelGetAds(Object requestId) {
        mTrafficManager.cancelRequest(ApiEndpoint.LIST_ADS, requestId);
    }


    /**
     * Upload a image
     */
    public void uploadAdImage(String requestId, Uri imageUri, OnNetworkResponseListener listener) {
        // The request id is a String here rather than an Object, and cancelUploadAdImage takes the
        // same String type.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.AD_IMAGE_UPLOAD)
                .imageUri(imageUri)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }

    public void cancelUploadAdImage(String requestId) {
        mTrafficManager.cancelRequest(ApiEndpoint.AD_IMAGE_UPLOAD, requestId);
    }

    /**
     * Insert a new ad for the account, or, with an ad id, save the edits of that ad
     */
    public void submitAd(Object requestId, String accountId, String adId, AdRequest ad, OnNetworkResponseListener listener) {
        // A null adId selects INSERT_AD and any other value selects EDIT_AD; "ad_id" is passed to
        // the builder in both cases, even when it is null.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(adId == null ? ApiEndpoint.INSERT_AD : ApiEndpoint.EDIT_AD)
                .parameter("account_id", accountId)
                .parameter("ad_id", adId)
                .body(ad)
                .cancelSameRequests(true)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }

    public void cancelSubmitAd(Object requestId) {
        // Both endpoints are cancelled because the caller does not say whether submitAd inserted
        // or edited.
        mTrafficManager.cancelRequest(ApiEndpoint.INSERT_AD, requestId);
        mTrafficManager.cancelRequest(ApiEndpoint.EDIT_AD, requestId);
    }

    /**
     * Register a Ad Event
     *
     * @param adId     Id of the ad
     */
    public void registerEventOnAd(Object requestId, String adId, AdEventRequest eventRequest) {
        // No listener is set, so the caller receives no callback for this request, and there is no
        // cancel method for it.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .cancelSameRequests(false)
                .body(eventRequest)
                .endpoint(ApiEndpoint.REGISTER_EVENT)
                .parameter("ad_id", adId)
                .build();
        mTrafficManager.doRequest(request);
    }

    /**
     * Post a Ad reply
     */
    public void postAdReply(Object requestId, String listId, AdReplyRequest body, OnNetworkResponseListener listener) {
        // The ad is identified by a "list_id" parameter here, not by "ad_id".
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.POST_AD_REPLY)
                .parameter("list_id", listId)
                .cancelSameRequests(true)
                .body(body)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }
}
