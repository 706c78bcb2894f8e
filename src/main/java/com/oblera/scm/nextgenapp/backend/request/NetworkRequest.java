/*
 * Volley calls getBody or streams the Multipart, runs parseNetworkResponse on a worker thread, and
 * then calls deliverResponse or deliverError. Both paths log the URL, status and the time since
 * construction through the NetworkLogger. Errors are normalised so the listener always gets an
 * ApiErrorResponse: one wrapping the Volley error when there was no answer, else one holding a
 * parsed or status-built error model.
 */
package com.oblera.scm.nextgenapp.backend.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.ProgressInputStream;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.ErrorResponseApiModel;
import com.oblera.scm.nextgenapp.models.RequirementResponseApiModel;
import com.oblera.scm.nextgenapp.utils.logger.NetworkLogger;
import com.squareup.mimecraft.Multipart;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A call of the API in a Volley queue: sends a JSON body or streams a multipart upload, reads the
 * answer into the endpoint's model (an upload reports its progress through the stream it reads) and an error body into its error model, and tells the listener.
 */
public class NetworkRequest<T> extends Request<T> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final NetworkLogger mLogger;
    private final String mBody;
    private final Multipart mMultipart;
    private final Map<String, String> mHeaders;
    private final Class<T> mModel;
    private final OnNetworkResponseListener<T> mListener;
    private final ObjectMapper mParser;
    private final Class<? extends ErrorResponseApiModel> mErrorModel;
    /**
     * Taken at construction, so logged durations include time spent waiting in the queue and on
     * retries.
     */
    private final long mStartTime = SystemClock.elapsedRealtime();

    public NetworkRequest(Object requestId, NetworkLogger logger, int method, String url, String body,
                          Multipart multipart, ProgressInputStream progressInputStream,
                          Map<String, String> headers, Class<T> model, OnNetworkResponseListener<T> listener,
                          ObjectMapper parser, RetryPolicy retryPolicy, Class<? extends ErrorResponseApiModel> errorModel) {
        // No Volley error listener is passed, because errors reach the listener through the
        // overridden deliverError.
        super(method, url, null);
        // Volley cancels queued requests by tag, so every request created with the same requestId
        // can be cancelled together.
        setTag(requestId);
        setRetryPolicy(retryPolicy);
        mLogger = logger;
        mBody = body;
        mMultipart = multipart;
        mHeaders = headers;
        mModel = model;
        mListener = listener;
        mParser = parser;
        mErrorModel = errorModel;
    }

    /**
     * The upload to stream instead of a body, or null.
     */
    public Multipart getMultipart() {
        return mMultipart;
    }

    /**
     * The URL alone, as TrafficManager looks entries up.
     */
    @Override
    public String getCacheKey() {
        return getUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means Volley sends none, as for a GET or a multipart upload.
        return mBody != null ? mBody.getBytes(UTF8) : null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        mLogger.logResponse(getUrl(), response.statusCode, SystemClock.elapsedRealtime() - mStartTime);
        try {
            // An empty answer, such as a 204, gives a null model instead of a parse failure.
            T model = response.data.length == 0 ? null : mParser.readValue(response.data, mModel);
            return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // A ParseError built from an exception carries no network response, so deliverError
            // treats it like a connection failure.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // Status 0 marks a failure with no HTTP answer, such as a timeout or no connection.
        int status = response != null ? response.statusCode : 0;
        // String.valueOf turns a null message into "null", so logging never throws here.
        mLogger.logError(getUrl(), status, SystemClock.elapsedRealtime() - mStartTime, String.valueOf(error.getMessage()));
        if (mListener == null) {
            return;
        }
        if (response == null) {
            ApiErrorResponse apiError = new ApiErrorResponse(String.valueOf(error.getMessage()));
            apiError.initCause(error);
            mListener.onErrorResponse(apiError);
            return;
        }
        ErrorResponseApiModel errorModel = null;
        try {
            // The error model comes from the endpoint's getResponseParser; an unparsable body
            // leaves errorModel null.
            errorModel = mParser.readValue(response.data, mErrorModel);
        } catch (IOException | RuntimeException e) {
            // Not an error body of the API: described by the HTTP status below.
        }
        if (errorModel instanceof RequirementResponseApiModel
                && ((RequirementResponseApiModel) errorModel).requirement_type == null) {
            // Only an answer that names a requirement is a requirement response.
            ErrorResponseApiModel plainModel = new ErrorResponseApiModel();
            plainModel.error = errorModel.error;
            errorModel = plainModel;
        }
        // For example, a 503 answer with an HTML body yields a model whose only content is network
        // code 503.
        if (errorModel == null || errorModel.error == null) {
            errorModel = new ErrorResponseApiModel();
            errorModel.error = new ErrorDescription();
            errorModel.error.setNetworkCode(status);
        }
        mListener.onErrorResponse(new ApiErrorResponse(response, errorModel));
    }
}
