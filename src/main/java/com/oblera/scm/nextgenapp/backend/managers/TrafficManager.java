/*
 * Declares the network operations the app relies on. They cover sending API requests, with an
 * optional forced refetch or a replacement URL, checking whether a response is cached, cancelling
 * by identifier, and setting the Authorization value. They also give access to the shared image
 * loader and keep the ETag-based prefetch cache in step with a map of expected versions.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.submodels.Prefetch;

import java.util.List;
import java.util.Map;

public interface TrafficManager {

    void doRequest(APIRequest request);

    void doRequest(APIRequest request, boolean forceFetch);

    void doRequestWithMockedURL(String mockURL, APIRequest request);

    boolean isCached(APIRequest request);

    void cancelRequests(List<?> identifiers);

    void setAuthorization(String authorization);

    void cancelRequest(ApiEndpoint endpoint, Object identifier);

    ImageLoader getImageLoader();

    void invalidateConfigCache();

    void updateCache(Map<String, Prefetch> prefetchMap);

    String getETag(String pathWithParamentersValues);
}
