/*
 * Sends API calls through two Volley request queues, each with its own disk cache: one for
 * ordinary JSON responses and one for ETag-versioned responses, chosen per request by
 * ConfigManager.mustUseEtagCaching. Every public doRequest variant funnels into one private method
 * that serialises the body, builds headers, creates a plain or multipart NetworkRequest and adds
 * it to the chosen queue. updateCache compares expected ETags with cached ones and re-fetches
 * stale entries into the ETag queue. The constructor also configures the global ImageLoader, and
 * setApiUrl tears down and rebuilds both queues and their caches.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.modules.MyRetryPolicy;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.HybridHttpStack;
import com.oblera.scm.nextgenapp.backend.network.NextGenImageDownloader;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.ProgressInputStream;
import com.oblera.scm.nextgenapp.backend.request.NetworkRequest;
import com.oblera.scm.nextgenapp.backend.request.PrefetchRequest;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.submodels.Prefetch;
import com.oblera.scm.nextgenapp.ssl.SslSocketHelper;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.logger.AnswersLogger;
import com.oblera.scm.nextgenapp.utils.logger.NetworkLogger;
import com.oblera.scm.nextgenapp.utils.logger.NetworkLoggerImpl;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class TrafficManagerImpl implements TrafficManager {

    /**
     * Queue and cache for responses not subject to ETag caching; picked per request as the
     * alternative to mPrefetchesQueue.
     */
    private RequestQueue mJsonRequestQueue;
    /**
     * Queue whose disk cache holds ETag-versioned responses; updateCache, getETag,
     * invalidateConfigCache and doPrefetch all work against it.
     */
    private RequestQueue mPrefetchesQueue;
    private Context mContext;
    /**
     * Sent as the Authorization header for endpoints that require it; stays null until
     * setAuthorization is called.
     */
    private String mAuthorization;
    private Request mLastRequest;
    /**
     * Read by createNetworkStack, so it must be assigned before any queue is created.
     */
    private SSLSocketFactory mSSLSocketFactory;
    private String mApiUrl;

    public TrafficManagerImpl(Context context, MessageBus bus) {

        mContext = context;
        // Images are cached in memory and on disk by default. The weak memory cache lets the
        // garbage collector reclaim bitmaps, and LIFO order with three threads loads the most
        // recently requested images first.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new NextGenImageDownloader(mContext))
                .build();
        // init configures the process-wide ImageLoader singleton, which getImageLoader later
        // returns.
        ImageLoader.getInstance().init(config);

        // Assigned before the queues are built because createRequestQueue gets its network stack
        // from this factory.
        mSSLSocketFactory = SslSocketHelper.getSslSocketFactory(mContext);
        int MB = 1024 * 1024;
        // 1 * 1024 * 1024 = 1048576 bytes for the JSON cache; the prefetch cache gets 5 MB =
        // 5242880 bytes.
        int JSON_CACHE_SIZE = 1 * MB;
        int JSON_PREFETCHES_CACHE_SIZE = 5 * MB;

        // Each queue gets its own subdirectory of the app cache dir, so the two caches never share
        // entries.
        mJsonRequestQueue = createRequestQueue(context, "jsonCache", JSON_CACHE_SIZE);
        mPrefetchesQueue = createRequestQueue(context, "jsonPrefetchesCache", JSON_PREFETCHES_CACHE_SIZE);

        mApiUrl = ConfigContainer.getConfig().getApiUrl();

        mContext = context;

        bus.register(this);
    }

    /**
     * Switching the API base resets all network state. It takes a fresh SSL factory, cancels every
     * pending request, stops both queues and wipes their caches, then builds new queues, so no
     * entry cached before the switch is kept.
     */
    public void setApiUrl(String apiUrl) {

        mApiUrl = apiUrl;
        mSSLSocketFactory = SslSocketHelper.getSslSocketFactory(mContext);

        // null selects the match-everything filter in cancelRequests.
        cancelRequests(null);

        if (mJsonRequestQueue != null) {
            mJsonRequestQueue.stop();
            mJsonRequestQueue.getCache().clear();
        }
        if (mPrefetchesQueue != null) {
            mPrefetchesQueue.stop();
            mPrefetchesQueue.getCache().clear();
        }
        int MB = 1024 * 1024;
        int JSON_CACHE_SIZE = 1 * MB;
        int PREFETCHES_CACHE_SIZE = 5 * MB;

        // The new queues get the new SSL factory through createNetworkStack; the cache sizes match
        // the constructor's.
        mJsonRequestQueue = createRequestQueue(mContext, "jsonCache", JSON_CACHE_SIZE);
        mPrefetchesQueue = createRequestQueue(mContext, "jsonPrefetchesCache", PREFETCHES_CACHE_SIZE);
    }

    /**
     * OkHttp gets the same SSL factory plus the helper's hostname verifier, and HybridHttpStack
     * receives both the factory and the client.
     */
    private HttpStack createNetworkStack() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setSslSocketFactory(mSSLSocketFactory);
        okHttpClient.setHostnameVerifier(SslSocketHelper.getHostNameVerifier());

        return new HybridHttpStack(mSSLSocketFactory, okHttpClient);
    }

    /**
     * Drops the cached CONFIG response from the ETag cache, keyed by the full URL built with no
     * parameters, so the next config request finds no cached copy.
     */
    public void invalidateConfigCache() {
        Cache cache = mPrefetchesQueue.getCache();
        String path = Utils.getUrl(ApiEndpoint.CONFIG.getPath(), null);
        cache.remove(path);
    }

    /**
     * Checks each Prefetch whose path is set. Its normalized ETag is compared with the ETag stored
     * for that URL. On any mismatch, including a missing entry, which yields null, the entry is
     * removed and a fresh fetch is queued; equal ETags leave the entry alone. A null map or cache
     * does nothing.
     */
    public void updateCache(Map<String, Prefetch> prefetchesMap) {
        Cache cache = mPrefetchesQueue.getCache();
        if (cache != null && prefetchesMap != null) {

            for (Prefetch prefetch : prefetchesMap.values()) {
                String path = null;
                if (prefetch.path != null) {
                    path = Utils.getUrl(prefetch.path, null);
                }
                if (path != null) {
                    String cachedEtag = getETagWithFullPath(path);
                    boolean isCachedWithCorrectVersion = prefetch.getNormalizedEtag().equals(cachedEtag);
                    if (!isCachedWithCorrectVersion) {
                        cache.remove(path);
                        doPrefetch(path);
                    }
                }
            }
        }
    }

    /**
     * Takes a path without host, expands it with no parameters and returns the stored ETag, or
     * null.
     */
    public String getETag(String path) {
        String fullPath = Utils.getUrl(path, null);
        return getETagWithFullPath(fullPath);
    }

    /**
     * Returns null when there is no cache, no entry, or the entry could not be read.
     */
    private String getETagWithFullPath(String fullPath) {
        Cache cache = mPrefetchesQueue.getCache();
        if (cache != null) {
            try {
                Cache.Entry cacheEntry = cache.get(fullPath);
                if (cacheEntry != null) {
                    return cacheEntry.etag;
                }
            } catch (NegativeArraySizeException nase) {
                // Reading a corrupted cache entry: log the exception and remove the entry
                cache.remove(fullPath);
                CrashAnalytics.logException(nase);
            }
        }
        return null;
    }

    /**
     * diskCache is the size limit in bytes. initialize loads existing entries from disk before the
     * queue starts, and start launches the dispatcher threads. The returned queue is running, so
     * whoever replaces it must stop it first, as setApiUrl does.
     */
    private RequestQueue createRequestQueue(Context context, String cacheDirName, int diskCache) {
        File cacheDir = new File(context.getCacheDir(), cacheDirName);
        HttpStack httpStack = createNetworkStack();
        Network network = new BasicNetwork(httpStack);
        Cache cache = new DiskBasedCache(cacheDir, diskCache);
        cache.initialize();
        RequestQueue queue = new RequestQueue(cache, network);
        queue.start();
        return queue;
    }

    /**
     * Uses the same queue choice and URL key as doRequest, so the answer matches the cache
     * doRequest reads. It is true only for an entry that exists and has not expired.
     */
    public boolean isCached(APIRequest request) {
        String url = Utils.getUrl(request.getEndpoint().getPath(), request.getParameters());
        RequestQueue cacheQueue;
        if (ConfigManager.mustUseEtagCaching(request.getEndpoint().getPath(), request.getParameters())) {
            cacheQueue = mPrefetchesQueue;
        } else {
            cacheQueue = mJsonRequestQueue;
        }

        Cache.Entry cached = cacheQueue.getCache().get(url);

        return cached != null && !cached.isExpired();
    }

    /**
     * The mock URL replaces the built URL both for sending and as the key passed to cache
     * invalidation; the endpoint, headers and body still come from request.
     */
    public void doRequestWithMockedURL(String mockURL, APIRequest request) {
        doRequest(request, false, mockURL);
    }

    public void doRequest(APIRequest request) {
        doRequest(request, false);
    }

    /**
     * refreshCache true removes any cached entry for the URL from both caches before sending.
     */
    public void doRequest(APIRequest request, boolean refreshCache) {
        String url = Utils.getUrl(request.getEndpoint().getPath(), request.getParameters());
        doRequest(request, refreshCache, url);
    }

    /**
     * The steps run in order: optional invalidation, body serialisation, headers, request
     * construction, queue choice, optional cancellation of same-id requests, then enqueue. Any
     * early return leaves nothing queued.
     */
    private void doRequest(APIRequest request, boolean refreshCache, String url) {
        ApiEndpoint endpoint = request.getEndpoint();

        // Both the prefetch cache and the JSON cache are cleared here.
        if (refreshCache) {
            invalidateCacheOf(url);
        }

        String body = null;
        // If serialisation throws, the listener is told and nothing is sent.
        try {
            if (request.getBody() != null) {
                body = JsonMapper.getInstance().writeValueAsString(request.getBody());
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            if (request.getListener() != null) {
                request.getListener().onErrorResponse(new ApiErrorResponse(e.getMessage()));
            }
            return;
        }

        // Copied into a fresh map so the request's own header map is not modified; Authorization
        // is put last and so overrides a same-named header from the request.
        HashMap<String, String> headers = new HashMap<>();
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        if (endpoint.requiresAuthentication()) {
            headers.put("Authorization", mAuthorization);
        }

        NetworkRequest networkRequest;

        OnNetworkResponseListener requestListener = request.getListener();

        // The logger wraps a NetworkLoggerImpl and is labelled with the endpoint's string form.
        NetworkLogger logger = new AnswersLogger(endpoint.toString(), new NetworkLoggerImpl());

        // A multipart request uploads one image from request.getImageUri(), preceded by the JSON
        // body as its own part when a body exists.
        if (request.isMultiPart()) {
            Multipart.Builder builder = new Multipart.Builder();

            // Obtain multi-part
            builder.type(Multipart.Type.FORM);
            ProgressInputStream progressIS;
            try {
                // The file size and a ProgressInputStream let upload progress be reported to the
                // listener; read or permission failures are reported and end the call.
                long fileSize = Utils.getFileSize(mContext, request.getImageUri());
                InputStream imageStream = mContext.getContentResolver().openInputStream(request.getImageUri());
                progressIS = imageStream == null ? null
                        : new ProgressInputStream(imageStream, fileSize, requestListener);
            } catch (IOException | SecurityException e) {
                requestListener.onErrorResponse(new ApiErrorResponse(e.getMessage()));
                return;
            }

            // openInputStream can return null, which is reported as an error instead of sending an
            // empty upload.
            if (progressIS == null) {
                requestListener.onErrorResponse(new ApiErrorResponse("Image stream empty"));
                return;
            }

            if (body != null) {
                builder.addPart(new Part.Builder()
                        .contentType("application/json")
                        .body(body)
                        .build());
            }

            String mimeType = Utils.getMimeType(request.getImageUri(), mContext);
            if (mimeType == null) {
                // Assume jpeg
                mimeType = "image/jpeg";
            }
            // The extension comes from the MIME type, e.g. image/png gives png, and the file name
            // is the current time in milliseconds plus that extension.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            builder.addPart(new Part.Builder()
                    .contentDisposition("form-data; name=\"data\"; filename=\"" +
                            (System.currentTimeMillis()) + "." + extension +  "\"")
                    .contentType(mimeType)
                    .body(progressIS)
                    .build());

            Multipart multipart = builder.build();

            // The multipart form passes a null string body plus the multipart and progress stream,
            // with a different retry policy from the plain request.
            networkRequest = new NetworkRequest(
                    request.getRequestId(),
                    logger,
                    endpoint.getMethod(), url, null, multipart, progressIS, headers, endpoint.getModel(),
                    requestListener, endpoint.getParser(), new MyRetryPolicy(150000, 0, 1f),
                    endpoint.getResponseParser());
        } else {
            networkRequest = new NetworkRequest(
                    request.getRequestId(),
                    logger,
                    endpoint.getMethod(), url, body, null, null, headers, endpoint.getModel(),
                    requestListener, endpoint.getParser(), new MyRetryPolicy(20000,
                    2, 1f), endpoint.getResponseParser());
        }

        // Same rule as isCached, so responses are stored in and checked against one cache.
        RequestQueue cacheQueue;
        if (ConfigManager.mustUseEtagCaching(endpoint.getPath(), request.getParameters())) {
            cacheQueue = mPrefetchesQueue;
        } else {
            cacheQueue = mJsonRequestQueue;
        }

        // Only the chosen queue is searched, for requests whose tag equals this request id.
        if (request.shouldCancelSameRequests()) {
            cancelRequest(cacheQueue, request.getRequestId());
        }
        cacheQueue.add(networkRequest);

        mLastRequest = networkRequest;
    }

    /**
     * Both caches are cleared because the URL may be stored in either, depending on the ETag rule.
     */
    private void invalidateCacheOf(String url) {
        Cache cacheHandler = mPrefetchesQueue.getCache();

        if (cacheHandler != null) {
            cacheHandler.remove(url);
        }
        Cache jsonCacheHandler = mJsonRequestQueue.getCache();
        if (jsonCacheHandler != null) {
            jsonCacheHandler.remove(url);
        }
    }

    /**
     * Method 0 is Volley's GET; the response lands in the ETag cache that updateCache compares
     * against.
     */
    private void doPrefetch(String url) {
        RequestQueue cacheQueue = mPrefetchesQueue;

        RetryPolicy retryPolicy = new MyRetryPolicy(20000,
                2, 1f);

        Request prefetchRequest = new PrefetchRequest(0, url, null, retryPolicy);
        cacheQueue.add(prefetchRequest);

        mLastRequest = prefetchRequest;
    }

    /**
     * A null list cancels every request in both queues; otherwise a request is cancelled when its
     * tag is in the list. Each queue is locked on its own object while cancelling.
     */
    public void cancelRequests(final List<?> identifiers) {
        RequestQueue.RequestFilter filter;
        if (identifiers != null) {
            filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return identifiers.contains(request.getTag());
                }
            };
        } else {
            filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            };
        }
        synchronized (mJsonRequestQueue) {
            mJsonRequestQueue.cancelAll(filter);
        }
        synchronized (mPrefetchesQueue) {
            mPrefetchesQueue.cancelAll(filter);
        }
    }

    public void setAuthorization(String authorization) {
        mAuthorization = authorization;
    }

    /**
     * Cancels requests in both queues whose tag equals identifier.
     */
    public void cancelRequest(ApiEndpoint endpoint, Object identifier) {
        cancelRequest(mPrefetchesQueue, identifier);
        cancelRequest(mJsonRequestQueue, identifier);
    }

    /**
     * identifier must not be null, since equals is called on it for each queued request.
     */
    private void cancelRequest(RequestQueue cacheQueue, final Object identifier) {
        synchronized (cacheQueue) {
            cacheQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return identifier.equals(request.getTag());
                }
            });
        }
    }

    /**
     * Returns the singleton the constructor initialized.
     */
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
