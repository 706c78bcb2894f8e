/*
 * Builds region requests and hands them to a shared TrafficManager. getRegionSubtree and
 * isSubtreeCached build their request through one shared helper, so the request that is checked
 * matches the request that would be sent for the same depth and from values. Zip code lookup uses
 * its own builder call with a typed listener.
 */
package com.oblera.scm.nextgenapp.backend.network.resources;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;

public class RegionApi {

    private TrafficManager mTrafficManager;

    /**
     * Returns a new RegionApi, with default dependencies included
     */
    public static RegionApi getInstance() {
        return new RegionApi(M.getTrafficManager());
    }

    /**
     * Allows injecting the TrafficManager
     *
     * @param trafficManager TrafficManager used for requests
     */
    public RegionApi(TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }


    public void getRegionSubtree(Object requestId, String depth,
                                 String from, OnNetworkResponseListener listener) {

        mTrafficManager.doRequest(buildBaseRegionSubtreeRequest(requestId, depth, from, listener));
    }

    public boolean isSubtreeCached(String depth, String from) {

        // The id and listener are null because this request is only passed to isCached and never
        // sent.
        return mTrafficManager.isCached(buildBaseRegionSubtreeRequest(null, depth, from, null));
    }

    private APIRequest buildBaseRegionSubtreeRequest(Object requestId, String depth,
                                                     String from, OnNetworkResponseListener listener) {

        // Any change to these parameters changes both the request that is sent and the one checked
        // by isSubtreeCached.
        APIRequest.Builder builder = new APIRequest.Builder<>()
                .requestId(requestId)
                .endpoint(ApiEndpoint.REGIONS_SUB_TREE)
                .parameter("depth", depth)
                .cancelSameRequests(true)
                .parameter("from", from)
                .listener(listener);

        return builder.build();

    }

    /**
     * The listener is typed to RegionPathApiModel here, while the other methods take a raw
     * OnNetworkResponseListener.
     */
    public void getRegionFromZipCode(Object requestId, String zipCode, OnNetworkResponseListener<RegionPathApiModel> listener) {
        APIRequest request = new APIRequest.Builder()
                .requestId(requestId)
                .endpoint(ApiEndpoint.ZIP_CODE_TO_REGION)
                .parameter("zip_code", zipCode)
                .cancelSameRequests(true)
                .listener(listener)
                .build();
        mTrafficManager.doRequest(request);
    }

}
