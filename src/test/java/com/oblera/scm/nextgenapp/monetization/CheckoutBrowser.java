package com.oblera.scm.nextgenapp.monetization;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser's part for the checkout's web view, which loads nothing under Robolectric: it sends
 * what the app posted to the server, submits the pages' forms and hands every address a page leads
 * to back to the app's WebViewClient, loading it only when the client lets it.
 */
class CheckoutBrowser {

    /** Keeps what the app posts to its WebView. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    private static final Pattern FORM = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">\\s*"
            + "<input type=\"hidden\" name=\"order\" value=\"(\\d+)\">");

    private final WebView mWebView;
    private final PostingWebView mShadow;
    /** The page shown last. */
    String page;

    CheckoutBrowser(WebView webView) {
        mWebView = webView;
        mShadow = Shadow.extract(webView);
    }

    /** Loads what the app posted to its WebView. */
    void open() throws IOException {
        arrive(mShadow.postedUrl, request(mShadow.postedUrl, mShadow.postedData, "application/json"));
    }

    /** Submits the page's form, with that product chosen (or none). */
    void submit(String product) throws IOException {
        Matcher form = FORM.matcher(page);
        if (!form.find()) {
            throw new AssertionError("No form in " + page);
        }
        String url = URI.create(mShadow.postedUrl).resolve(form.group(1)).toString();
        String body = "order=" + form.group(2) + (product == null ? "" : "&product=" + product);
        arrive(url, request(url, body.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded"));
    }

    /** A page arrives, or a redirect that the client may take over. */
    private void arrive(String url, HttpURLConnection connection) throws IOException {
        WebViewClient client = mShadow.getWebViewClient();
        if (connection.getResponseCode() == 303) {
            String next = URI.create(url).resolve(connection.getHeaderField("Location")).toString();
            if (!client.shouldOverrideUrlLoading(mWebView, next)) {
                arrive(next, request(next, null, null));
            }
            return;
        }
        page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        mShadow.pushEntryToHistory(url);
        client.onPageFinished(mWebView, url);
    }

    private static HttpURLConnection request(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }
}
