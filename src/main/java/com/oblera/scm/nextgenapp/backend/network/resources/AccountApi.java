/*
 * Builds account, sign-in and one-time-password requests and hands each one to a shared
 * TrafficManager. Each call method fills an APIRequest builder with an endpoint, query parameters,
 * an optional Authorization header and body, and the caller's listener, then passes the built
 * request to doRequest; none returns a value. The cancel methods take only a request id and pair
 * it with a fixed endpoint, so they must be given the same id used when the request was made.
 */
package com.oblera.scm.nextgenapp.backend.network.resources;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.requests.AccountUpdateRequest;
import com.oblera.scm.nextgenapp.models.requests.AccountsRequest;
import com.oblera.scm.nextgenapp.models.requests.RequirePasswordRequest;

public class AccountApi {

    /**
     * Set once in the constructor; every request and cancel in this class goes through it.
     */
    private TrafficManager mTrafficManager;

    /**
     * Returns a new AccountApi, with default dependencies included
     */
    public static AccountApi getInstance() {
        // Creates a new instance on each call rather than reusing one; the class holds no state
        // besides the manager.
        return new AccountApi(M.getTrafficManager());
    }

    /**
     * Allows injecting the TrafficManager
     *
     * @param trafficManager TrafficManager used for requests
     */
    public AccountApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    /**
     * Get account, including ad counts and ad events
     */
    public void getAccount(Object requestId, String accountId, OnNetworkResponseListener listener) {
        // Both ad flags are fixed to the string "true", so callers cannot leave the counts or
        // events out through this method.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.GET_ACCOUNT)
                .parameter("account_id", accountId)
                .parameter("ad_counts", "true")
                .parameter("ad_events", "true")
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    /**
     * Update account
     *
     * @param accountId Account id for the targeted Account
     */
    public void updateAccount(
            Object requestID,
            String accountId,
            AccountUpdateRequest body,
            OnNetworkResponseListener listener) {

        // No cancelSameRequests flag is set here, so the builder's default applies, unlike the
        // sign-in and one-time-password calls, which set it to true.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestID)
                .endpoint(ApiEndpoint.UPDATE_ACCOUNT)
                .parameter("account_id", accountId)
                .body(body)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    public void cancelUpdateAccount(Object requestID) {
        // Matches only the UPDATE_ACCOUNT endpoint, so the id must be the requestID given to
        // updateAccount.
        mTrafficManager.cancelRequest(ApiEndpoint.UPDATE_ACCOUNT, requestID);
    }

    public void createAccount(
            Object requestID,
            String authToken,
            AccountsRequest createAccountRequest,
            OnNetworkResponseListener listener
    ) {

        // The token travels as the Authorization header and the new account data as the body;
        // there is no matching cancel method for this endpoint.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestID)
                .endpoint(ApiEndpoint.CREATE_ACCOUNT)
                .header("Authorization", authToken)
                .body(createAccountRequest)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }

    public void signIn(Object requestID, String authToken, RequirePasswordRequest account,
                       OnNetworkResponseListener listener) {
        APIRequest request = new APIRequest.Builder()
                .requestId(requestID)
                .header("Authorization", authToken)
                .endpoint(ApiEndpoint.SIGN_IN)
                .body(account)
                .cancelSameRequests(true)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    /**
     * Same endpoint, header and cancelSameRequests flag as the overload above but with no body, so
     * cancelSignIn covers both overloads.
     */
    public void signIn(Object requestID, String authToken, OnNetworkResponseListener listener) {
        APIRequest request = new APIRequest.Builder()
                .requestId(requestID)
                .header("Authorization", authToken)
                .endpoint(ApiEndpoint.SIGN_IN)
                .cancelSameRequests(true)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    public void cancelSignIn(Object requestID) {
        mTrafficManager.cancelRequest(ApiEndpoint.SIGN_IN, requestID);
    }

    //*******************************REQUEST ONE TIME PASSWORD ENDPOINT*******************************

    public void getOneTimePassword(
            Object requestId,
            AccountsRequest body,
            OnNetworkResponseListener listener
    ) {
        // Unlike createAccount and signIn, no Authorization header is added; the body alone
        // carries the account data.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.ONE_TIME_PASSWORD)
                .cancelSameRequests(true)
                .body(body)
                .listener(listener)
                .build();

        mTrafficManager.doRequest(request);
    }

    public void cancelOneTimePassword(Object requestId) {
        mTrafficManager.cancelRequest(ApiEndpoint.ONE_TIME_PASSWORD, requestId);
    }

}
