/*
 * Supplies the image loader with image streams fetched by an OkHttp client built with
 * SslSocketHelper's socket factory and hostname verifier. Each response body is wrapped in an
 * InputStreamWCallback whose start and finish callbacks report to the shared ConnectivityInfo
 * instance.
 */
package com.oblera.scm.nextgenapp.backend.network;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.oblera.scm.nextgenapp.ssl.SslSocketHelper;
import com.oblera.scm.nextgenapp.utils.ConnectivityInfo;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the image loader's images over OkHttp with the app's TLS set-up, and tells
 * ConnectivityInfo how long each transfer took, from which it rates the connection.
 */
public class NextGenImageDownloader extends BaseImageDownloader {

    private final OkHttpClient mClient = new OkHttpClient();

    public NextGenImageDownloader(Context context) {
        super(context);
        // Set once here, so every image call made through mClient uses this socket factory and
        // verifier.
        mClient.setSslSocketFactory(SslSocketHelper.getSslSocketFactory(context));
        mClient.setHostnameVerifier(SslSocketHelper.getHostNameVerifier());
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Response response = mClient.newCall(new Request.Builder().url(imageUri).build()).execute();
        if (!response.isSuccessful()) {
            // Closing the body releases the OkHttp connection before the error is thrown, since no
            // stream is handed back.
            response.body().close();
            throw new IOException("Image request failed with " + response.code() + ": " + imageUri);
        }
        // OkHttp gives -1 as the content length when the server sends none; the count passed to
        // finishRead is the callback's read value.
        return new InputStreamWCallback(response.body().byteStream(), (int) response.body().contentLength(),
                new InputStreamWCallback.InputStreamCallback() {
                    @Override
                    public void startRead() {
                        ConnectivityInfo.getInstance().startLogTransfer();
                    }

                    @Override
                    public void finishRead(int read) {
                        ConnectivityInfo.getInstance().finishLogTransfer(read);
                    }
                });
    }
}
