/*
 * Fetches the list of ad deletion reasons by handing a single DELETION_REASONS request to the
 * TrafficManager, with the caller's listener attached. No parameters or body are sent, and the
 * class offers no cancel method.
 */
package com.oblera.scm.nextgenapp.backend.network.resources;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;

public class AdDeletionReasonApi {

    private TrafficManager mTrafficManager;

    /**
     * Returns a new AdDeletionReasonApi, with default dependencies included
     */
    public static AdDeletionReasonApi getInstance() {
        return new AdDeletionReasonApi(M.getTrafficManager());
    }

    /**
     * Allows injecting the TrafficManager
     *
     * @param trafficManager TrafficManager used for requests
     */
    public AdDeletionReasonApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    /**
     * get ad deletion reasons
     */

    public void getAdDeletionReasons(final Object requestId, final OnNetworkResponseListener listener) {

        // No cancelSameRequests flag is set, so the builder's default applies, unlike ConfigApi
        // and RegionApi, which set it to true.
        final APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.DELETION_REASONS)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }

}
