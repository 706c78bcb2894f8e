package com.oblera.scm.nextgenapp.backend.network.resources;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;

/**
 * Fetches filter category databases through the TrafficManager.
 */
public class FilterApi {

    private TrafficManager mTrafficManager;

    /**
     * Returns a new FilterApi, with default dependencies included
     */
    public static FilterApi getInstance() {
        return new FilterApi(M.getTrafficManager());
    }

    /**
     * Allows injecting the TrafficManager
     *
     * @param trafficManager TrafficManager used for requests
     */
    public FilterApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    /**
     * Get a filter category database.
     *
     * @param listener The callbacks to 'tell' the caller what to do with the response.
     */
    public void getFilterCategoryDatabase(Object requestID, String code, OnNetworkResponseListener listener) {
        // The code is sent as the "code" query parameter and selects the database to fetch;
        // cancelSameRequests is set.
        APIRequest request = new APIRequest.Builder()
                .requestId(requestID)
                .parameter("code", code)
                .cancelSameRequests(true)
                .endpoint(ApiEndpoint.FILTER_DATABASE)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }
}
