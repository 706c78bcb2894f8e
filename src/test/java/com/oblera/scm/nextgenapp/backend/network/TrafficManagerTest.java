/*
 * Drives the app's ad, config, sign-in and image-upload resources through the shared
 * TrafficManagerImpl against the local server. Each call gets a Result listener that records the
 * response, the error and the progress values. Responses arrive asynchronously, so each test polls
 * the listener's done method with await before it checks anything. setUp waits for full start-up
 * before it takes the traffic manager from M.
 */
package com.oblera.scm.nextgenapp.backend.network;

import android.net.Uri;

import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManagerImpl;
import com.oblera.scm.nextgenapp.backend.network.resources.AccountApi;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.backend.network.resources.ConfigApi;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;
import com.oblera.scm.nextgenapp.models.SignInApiModel;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCode;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.server.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The API calls through the app's TrafficManagerImpl against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficManagerTest {

    private LocalApiServer mServer;
    private TrafficManagerImpl mTrafficManager;

    @Before
    public void setUp() throws Exception {
        mServer = TestApplication.getServer();
        // Start-up must be complete before the traffic manager is taken from M and used.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        mTrafficManager = (TrafficManagerImpl) M.getTrafficManager();
    }

    @After
    public void tearDown() {
        mTrafficManager.cancelRequests(null);
    }

    /**
     * Keeps the last response and the last error in atomic references, so values set on the
     * callback thread are seen by the test thread. Each progress value is appended in the order it
     * arrives.
     */
    private static class Result<T> extends OnNetworkResponseListener<T> {
        final AtomicReference<T> response = new AtomicReference<>();
        final AtomicReference<ApiErrorResponse> error = new AtomicReference<>();
        final List<Float> progress = new ArrayList<>();

        @Override
        public void onResponse(T value) {
            response.set(value);
        }

        @Override
        public void onErrorResponse(ApiErrorResponse apiError) {
            error.set(apiError);
        }

        @Override
        public void onProgress(float value) {
            progress.add(value);
        }

        /**
         * A call counts as finished once either a response or an error has arrived.
         */
        boolean done() {
            return response.get() != null || error.get() != null;
        }
    }

    @Test
    public void filteredSearchAndItsSecondPage() throws Exception {
        SearchParametersContainer search = new SearchParametersContainer();
        // Minimum price 1000 with no maximum; getQueryStringMap turns it into the query map that
        // the ads call sends.
        search.getFilterParameters().put("price", new DualParameterValue("1000", null));
        AdApi adApi = new AdApi(mTrafficManager);

        Result<SearchResultApiModel> first = new Result<>();
        // The 2 matches the two ads expected back. A null page asks for the first page, and the
        // nextPage from that result asks for the one after it.
        adApi.getAds("list", search.getQueryStringMap(), 2, null, first);
        await(first::done);
        SearchResultApiModel page = first.response.get();
        assertEquals(2, page.ads.size());
        assertTrue(page.ads.get(0).ad.listPrice.priceValue >= 1000);
        assertNotNull(page.nextPage);

        Result<SearchResultApiModel> second = new Result<>();
        adApi.getAds("list", search.getQueryStringMap(), 2, page.nextPage, second);
        await(second::done);
        // The second page must start with a different ad, compared by clean id.
        assertFalse(second.response.get().ads.get(0).ad.getCleanId().equals(page.ads.get(0).ad.getCleanId()));
    }

    @Test
    public void configIsCachedByEtagAndServedAgain() throws Exception {
        ConfigApi configApi = new ConfigApi(mTrafficManager);
        Result<ConfigApiModel> first = new Result<>();
        configApi.getConfig("config", first);
        await(first::done);
        assertNotNull(first.response.get().getMapOfPrefetches("en"));
        // The config response leaves an ETag stored under the config endpoint's path.
        String etag = mTrafficManager.getETag(ApiEndpoint.CONFIG.getPath());
        assertNotNull(etag);

        Result<ConfigApiModel> second = new Result<>();
        configApi.getConfig("config", second);
        await(second::done);
        // The repeated call must yield the same config TTL and leave the stored ETag unchanged.
        assertEquals(first.response.get().configTtl, second.response.get().configTtl);
        assertEquals(etag, mTrafficManager.getETag(ApiEndpoint.CONFIG.getPath()));
    }

    @Test
    public void signInAcceptsTheRightPasswordOnly() throws Exception {
        AccountApi accountApi = new AccountApi(mTrafficManager);
        Result<SignInApiModel> accepted = new Result<>();
        // Credentials go in an HTTP Basic header, the Base64 of "email:password". NO_WRAP keeps a
        // line break out of the header value.
        accountApi.signIn("signIn", "Basic " + android.util.Base64.encodeToString(
                "ann@example.com:secret1".getBytes(), android.util.Base64.NO_WRAP), accepted);
        await(accepted::done);
        assertNotNull(accepted.response.get().getAccessToken());
        assertEquals("ann@example.com", accepted.response.get().getAccount().email);

        Result<SignInApiModel> refused = new Result<>();
        accountApi.signIn("signIn", "Basic " + android.util.Base64.encodeToString(
                "ann@example.com:wrong".getBytes(), android.util.Base64.NO_WRAP), refused);
        await(refused::done);
        // A wrong password arrives at onErrorResponse carrying the login-failed code, not as a
        // response.
        assertEquals(ErrorCode.LOGIN_FAILED, refused.error.get().getErrorModel().error.code);
    }

    @Test
    public void photoUploadReportsProgressAndIsServed() throws Exception {
        // The upload runs as a signed-in caller, using a bearer token that the server itself
        // issued.
        mTrafficManager.setAuthorization("Bearer " + mServer.issueToken("ann@example.com"));
        File photo = File.createTempFile("photo", ".png");
        // A black 320x240 PNG written to a temp file serves as the photo.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        Result<MediaData> upload = new Result<>();
        new AdApi(mTrafficManager).uploadAdImage("upload", Uri.fromFile(photo), upload);
        await(upload::done);

        MediaData media = upload.response.get();
        assertNotNull(media.mediaId);
        // The last progress value must be exactly 1, meaning the whole file was reported sent.
        assertEquals(1f, upload.progress.get(upload.progress.size() - 1), 0f);
        // The returned media must be served at its "large" URL with HTTP 200.
        java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(media.getResourceURL("large")).openConnection();
        assertEquals(200, image.getResponseCode());
    }

    @Test
    public void cancelledRequestNeverCallsItsListener() throws Exception {
        Result<SearchResultApiModel> cancelled = new Result<>();
        Result<SearchResultApiModel> other = new Result<>();
        AdApi adApi = new AdApi(mTrafficManager);
        // Both requests are tagged, and only the first tag is cancelled. Waiting for the second
        // one gives the first time to answer if it were still running.
        adApi.getAds("cancelled", new TreeMap<>(), 2, null, cancelled);
        adApi.getAds("other", new TreeMap<>(), 2, null, other);
        adApi.cancelGetAds("cancelled");
        await(other::done);
        // Neither a response nor an error reached the cancelled listener.
        assertNull(cancelled.response.get());
        assertNull(cancelled.error.get());
    }
}
