/*
 * Requests the app's config properties by handing one CONFIG request to the TrafficManager. The
 * caller's listener goes with the request, and cancelSameRequests is set to true.
 */
package com.oblera.scm.nextgenapp.backend.network.resources;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;

public class ConfigApi {

    private TrafficManager mTrafficManager;

    /**
     * Returns a new ConfigApi, with default dependencies included
     */
    public static ConfigApi getInstance() {
        return new ConfigApi(M.getTrafficManager());
    }

    /**
     * Allows injecting the TrafficManager
     *
     * @param trafficManager TrafficManager used for requests
     */
    public ConfigApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    /**
     * get config properties
     */
    public void getConfig(Object requestID, OnNetworkResponseListener listener) {
        // No parameters or body are sent; the endpoint alone identifies what is fetched.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestID)
                .endpoint(ApiEndpoint.CONFIG)
                .cancelSameRequests(true)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }
}
