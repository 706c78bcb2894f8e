/*
 * Runs the app's start-up against the local API server and checks what it leaves loaded. The
 * second test first points the config at a closed port to force a configuration error, then points
 * it back at the server. StartupManager is a shared instance, so both calls to
 * notifyConnectionAvailable drive the same start-up object.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.config.ConfigContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static com.oblera.scm.nextgenapp.ServerTestSupport.pointAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Start-up from the app's Application against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupManagerTest {

    /**
     * Waits until start-up reports full initialization and the main ad list holds ads. Then it
     * requires the config, its faq static page, the listing filters, both category trees and the
     * region tree to be loaded.
     */
    private static void assertLoaded() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION
                && M.getMainAdListManager().getCount() > 0);
        assertEquals(ConfigManager.STATUS_LOADED, M.getConfigManager().getStatus());
        assertNotNull(M.getConfigManager().getConfig().getMapOfStaticPages("en").get("faq"));
        assertNotNull(M.getConfigManager().getFilters().listingFilters);
        assertTrue(M.getDaoManager().getCategoryTree("category_data").isLoaded());
        assertTrue(M.getDaoManager().getCategoryTree("insert_category_data").isLoaded());
        assertTrue(M.getDaoManager().getRegionTree().isLoaded());
    }

    @Test
    public void startUpLoadsConfigMetadataAndTheFirstPageOfAds() throws Exception {
        assertLoaded();
    }

    @Test
    public void startUpWithTheServerDownEndsLoadedOnceItIsUp() throws Exception {
        // Binding port 0 takes a free port, and the socket closes at the end of the block. That
        // leaves a port nothing listens on, so the configuration request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            ConfigContainer.getConfig().setCustomServerURL("http://127.0.0.1:" + closed.getLocalPort());
        }
        StartupManager.getInstance().notifyConnectionAvailable();
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.CONFIGURATION_ERROR);

        // pointAt sends the config back to the local server before start-up is retried.
        pointAt(TestApplication.getServer());
        StartupManager.getInstance().notifyConnectionAvailable();
        assertLoaded();
    }
}
