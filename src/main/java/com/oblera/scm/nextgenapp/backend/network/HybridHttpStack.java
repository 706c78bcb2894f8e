/*
 * Implements Volley's HttpStack by turning each Volley request into an OkHttp call and the OkHttp
 * response back into an Apache HttpResponse. performRequest() clones the shared client to set the
 * request's timeout, merges headers, gets the body from body(), maps the method, runs the call
 * synchronously and copies status, body stream and headers across. A NetworkRequest carrying a
 * Multipart is written straight into the request sink; any other request sends Volley's byte body.
 */
package com.oblera.scm.nextgenapp.backend.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.oblera.scm.nextgenapp.backend.request.NetworkRequest;
import com.squareup.mimecraft.Multipart;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okio.BufferedSink;

/**
 * Runs Volley's requests over OkHttp: a JSON body is sent whole, a multipart upload is streamed
 * as it is read.
 */
public class HybridHttpStack implements HttpStack {

    private final OkHttpClient mClient;

    public HybridHttpStack(SSLSocketFactory sslSocketFactory, OkHttpClient client) {
        mClient = client;
        // Set on the passed client itself, so every later clone carries it.
        mClient.setSslSocketFactory(sslSocketFactory);
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Cloning keeps per-request timeouts off the shared client. All three take Volley's
        // current value, which its retry policy raises between attempts.
        OkHttpClient client = mClient.clone();
        int timeout = request.getTimeoutMs();
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);

        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // Volley's additional headers go in last and win over the request's own on the same name.
        headers.putAll(additionalHeaders);
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null values are skipped because OkHttp's header() rejects them.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        RequestBody body = body(request);
        switch (request.getMethod()) {
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            default:
                // OkHttp needs a body for these methods, so an empty byte body is sent when the
                // request has none.
                builder.method(methodName(request.getMethod()), body != null ? body : RequestBody.create(null, new byte[0]));
        }

        Response response = client.newCall(builder.build()).execute();
        // Reported as HTTP/1.1 whatever protocol OkHttp used.
        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body is handed over as an open stream, not read here; Volley reads it after this
        // returns.
        entity.setContent(response.body().byteStream());
        // OkHttp gives -1 when the length is unknown.
        entity.setContentLength(response.body().contentLength());
        if (response.body().contentType() != null) {
            entity.setContentType(response.body().contentType().toString());
        }
        httpResponse.setEntity(entity);
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            httpResponse.addHeader(responseHeaders.name(i), responseHeaders.value(i));
        }
        return httpResponse;
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        if (request instanceof NetworkRequest && ((NetworkRequest<?>) request).getMultipart() != null) {
            final Multipart multipart = ((NetworkRequest<?>) request).getMultipart();
            // The media type, boundary included, comes from the multipart's own Content-Type
            // header.
            final MediaType type = MediaType.parse(multipart.getHeaders().get("Content-Type"));
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Called when OkHttp sends the body, writing the parts straight into its
                    // output.
                    multipart.writeBodyTo(sink.outputStream());
                }
            };
        }
        byte[] body = request.getBody();
        // A null Volley body gives null; GET and HEAD need that, and the other methods get an
        // empty body instead.
        return body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.PATCH:
                return "PATCH";
            case Request.Method.DELETE:
                return "DELETE";
            default:
                // Any other method code, POST included, maps to POST.
                return "POST";
        }
    }
}
