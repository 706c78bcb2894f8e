/*
 * A value object that only its nested Builder fills in and that is read through getters. The
 * Builder writes straight into one instance and build() hands back that same instance, so one
 * Builder makes one request. Parameters sit in a TreeMap, sorted by key, each mapped to a list of
 * values. An image URI alone makes the request multipart.
 */
package com.oblera.scm.nextgenapp.backend.network;

import android.net.Uri;

import com.oblera.scm.nextgenapp.config.ApiEndpoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One call of the API, as TrafficManager sends it: the endpoint, its parameters (path parts and
 * query), headers, a JSON body or an image to upload, and who hears the answer.
 */
public class APIRequest<T> {

    private Object mRequestId;
    private ApiEndpoint mEndpoint;
    /**
     * Sorted by key, so parameters come out in the same order whatever order they were added in.
     */
    private final TreeMap<String, List<String>> mParameters = new TreeMap<>();
    private final Map<String, String> mHeaders = new HashMap<>();
    private Object mBody;
    private Uri mImageUri;
    private boolean mCancelSameRequests;
    private OnNetworkResponseListener<T> mListener;

    public Object getRequestId() {
        return mRequestId;
    }

    public ApiEndpoint getEndpoint() {
        return mEndpoint;
    }

    public Map<String, List<String>> getParameters() {
        return mParameters;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Object getBody() {
        return mBody;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    public boolean isMultiPart() {
        return mImageUri != null;
    }

    public boolean shouldCancelSameRequests() {
        return mCancelSameRequests;
    }

    public OnNetworkResponseListener<T> getListener() {
        return mListener;
    }

    public static class Builder<T> {

        /**
         * build() returns this instance uncopied, so builder calls made after build() still change
         * the returned request.
         */
        private final APIRequest<T> mRequest = new APIRequest<>();

        public Builder<T> requestId(Object requestId) {
            mRequest.mRequestId = requestId;
            return this;
        }

        public Builder<T> endpoint(ApiEndpoint endpoint) {
            mRequest.mEndpoint = endpoint;
            return this;
        }

        public Builder<T> parameter(String key, String value) {
            // Utils.value turns the single value into the list that is stored; a repeated key
            // replaces the earlier entry.
            mRequest.mParameters.put(key, com.oblera.scm.nextgenapp.utils.Utils.value(value));
            return this;
        }

        public Builder<T> parameters(TreeMap<String, List<String>> parameters) {
            // Merged in; keys already present are overwritten by the new lists.
            mRequest.mParameters.putAll(parameters);
            return this;
        }

        public Builder<T> header(String name, String value) {
            // A second header with the same name replaces the first.
            mRequest.mHeaders.put(name, value);
            return this;
        }

        public Builder<T> body(Object body) {
            mRequest.mBody = body;
            return this;
        }

        public Builder<T> imageUri(Uri imageUri) {
            mRequest.mImageUri = imageUri;
            return this;
        }

        public Builder<T> cancelSameRequests(boolean cancelSameRequests) {
            mRequest.mCancelSameRequests = cancelSameRequests;
            return this;
        }

        public Builder<T> listener(OnNetworkResponseListener<T> listener) {
            mRequest.mListener = listener;
            return this;
        }

        public APIRequest<T> build() {
            return mRequest;
        }
    }
}
