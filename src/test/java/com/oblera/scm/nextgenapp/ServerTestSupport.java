package com.oblera.scm.nextgenapp;

import android.os.Looper;

import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.server.LocalApiServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the local API server on a free loopback port and points the app at it.
 */
public class ServerTestSupport {

    public static LocalApiServer startServer() throws IOException {
        LocalApiServer server = new LocalApiServer(0);
        server.start();
        ConfigContainer.getConfig().setRequestedServer(SiteConfig.TypeOfServer.CUSTOM);
        ConfigContainer.getConfig().setCustomServerURL(server.getBaseUrl());
        return server;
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
