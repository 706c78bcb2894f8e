package com.oblera.scm.nextgenapp;

import android.os.Looper;

import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.server.LocalApiServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the local API server and waits for what the app does in the background.
 */
public class ServerTestSupport {

    public static void pointAt(LocalApiServer server) {
        ConfigContainer.getConfig().setRequestedServer(SiteConfig.TypeOfServer.CUSTOM);
        ConfigContainer.getConfig().setCustomServerURL(server.getBaseUrl());
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("Timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
