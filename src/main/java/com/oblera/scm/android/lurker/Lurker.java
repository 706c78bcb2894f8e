package com.oblera.scm.android.lurker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblera.scm.android.lurker.cookie.LurkerCookieStore;
import com.oblera.scm.android.lurker.model.LurkerEvent;

import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues events and sends them one by one to the collector as JSON. Cookies go through a
 * CookieManager on LurkerCookieStore, so the l_id cookie the collector sets is kept and sent back
 * with every later event. Events sent before init are dropped.
 */
public class Lurker {

    private static final String TAG = Lurker.class.getSimpleName();
    private static final ObjectMapper sMapper = new ObjectMapper();
    private static final ExecutorService sQueue = Executors.newSingleThreadExecutor();
    private static CookieManager sCookieManager;
    private static String sCollectorUrl;

    public static synchronized void init(Context context, String collectorUrl) {
        if (sCookieManager == null) {
            sCookieManager = new CookieManager(new LurkerCookieStore(context.getApplicationContext()),
                    CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        }
        sCollectorUrl = collectorUrl;
    }

    public static synchronized void event(final LurkerEvent event) {
        if (sCookieManager == null) {
            Log.w(TAG, "Lurker is not initialised; event dropped");
            return;
        }
        final CookieManager cookieManager = sCookieManager;
        final String url = sCollectorUrl;
        sQueue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(cookieManager, url, event);
                } catch (Exception e) {
                    Log.e(TAG, "Could not send an event", e);
                }
            }
        });
    }

    private static void send(CookieManager cookieManager, String url, LurkerEvent event) throws Exception {
        URI uri = new URI(url);
        byte[] body = sMapper.writeValueAsBytes(event);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The store's cookies for the collector, also those it read back from the preferences,
        // which keep no path.
        List<HttpCookie> cookies = cookieManager.getCookieStore().get(uri);
        if (!cookies.isEmpty()) {
            connection.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
        }
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            connection.getResponseCode();
            cookieManager.put(uri, connection.getHeaderFields());
        } finally {
            connection.disconnect();
        }
    }
}
