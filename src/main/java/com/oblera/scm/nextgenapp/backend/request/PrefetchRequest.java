package com.oblera.scm.nextgenapp.backend.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A GET whose only job is to put the answer, with its ETag, into the cache of its queue.
 */
public class PrefetchRequest extends Request<Void> {

    public PrefetchRequest(int method, String url, Response.ErrorListener errorListener, RetryPolicy retryPolicy) {
        super(method, url, errorListener);
        setRetryPolicy(retryPolicy);
    }

    /**
     * The URL alone, as TrafficManager looks entries up.
     */
    @Override
    public String getCacheKey() {
        return getUrl();
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Void response) {
    }
}
