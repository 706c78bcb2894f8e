/*
 * Covers a signed-in user's session, saved ads and photo upload against the test server. Setup
 * registers the test on the app's message bus and signs in. The Otto subscribers store the login
 * message, and any finished or failed upload message, in mMessage, which the tests poll with
 * await. The login is checked, then mMessage is cleared so a later wait sees only newer messages.
 * accountIsReadable sends a request that needs the session's authorization and reports whether it
 * was accepted.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.net.Uri;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.ImageUploadProgressMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.LoginOrCreateAccountMessage;
import com.oblera.scm.nextgenapp.backend.managers.list.SavedAdsManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AccountApi;
import com.oblera.scm.nextgenapp.models.AccountApiModel;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.internal.MediaUploadState;
import com.oblera.scm.nextgenapp.utils.jobs.SubmitMediaJob;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session, saved ads and photo uploads of a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * Written by the bus subscribers and read by the test thread, hence the atomic reference; null
     * means no message yet.
     */
    private final AtomicReference<Object> mMessage = new AtomicReference<>();

    @Before
    public void signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        // Registered before signing in, so the login message cannot arrive unseen.
        M.getMessageBus().register(this);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> mMessage.get() != null);
        assertFalse(((LoginOrCreateAccountMessage) mMessage.get()).isError());
        mMessage.set(null);
    }

    @Subscribe
    public void onLogin(LoginOrCreateAccountMessage message) {
        mMessage.set(message);
    }

    @Subscribe
    public void onUpload(ImageUploadProgressMessage message) {
        // Progress updates are ignored; only an upload's last message ends the wait.
        if (message.isFinished() || message.isError()) {
            mMessage.set(message);
        }
    }

    /**
     * Whether a request that needs the session's Authorization is accepted.
     */
    private static boolean accountIsReadable() throws Exception {
        // Zero means no answer yet; success is recorded as 200 and a failure as its HTTP status
        // code.
        final AtomicInteger outcome = new AtomicInteger();
        new AccountApi(M.getTrafficManager()).getAccount("test", "1", new OnNetworkResponseListener<AccountApiModel>() {
            @Override
            public void onResponse(AccountApiModel account) {
                outcome.set(200);
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                outcome.set(error.networkResponse.statusCode);
            }
        });
        await(() -> outcome.get() != 0);
        // Only 200 counts as readable; any error status, such as a refused authorization, gives
        // false.
        return outcome.get() == 200;
    }

    @Test
    public void sessionOutlivesARestartAndEndsWithSignOut() throws Exception {
        assertTrue(M.getAccountManager().isSignedIn());

        // Pending requests are cancelled before the traffic and account managers are replaced with
        // new instances, as after a restart.
        M.getTrafficManager().cancelRequests(null);
        M.setTrafficManager(new TrafficManagerImpl(RuntimeEnvironment.getApplication(), new MessageBus()));
        M.setAccountManager(new AccountManager(RuntimeEnvironment.getApplication()));
        // The new AccountManager has the account id "1" and a working session without a new
        // sign-in.
        assertEquals("1", M.getAccountManager().getAccountId());
        assertTrue(accountIsReadable());

        M.getAccountManager().signOut();
        assertFalse(M.getAccountManager().isSignedIn());
        assertFalse(accountIsReadable());
        // A further new instance is not signed in either, so sign-out also ended the session that
        // a restart reads back.
        assertFalse(new AccountManager(RuntimeEnvironment.getApplication()).isSignedIn());
    }

    @Test
    public void savedAdIsListedAfterAddAndGoneAfterRemove() throws Exception {
        SavedAdsManager saved = M.getAccountManager().getSavedAdsManager();
        final AdDetailsApiModel ad = M.getMainAdListManager().getList().get(0);
        final AtomicInteger done = new AtomicInteger();
        // Each success adds 1 and each error adds 100, so after any error the counter never equals
        // 1 or 2. For example, one success then an error gives 101, and the waits below never end
        // on it.
        SavedAdsManager.OperationListener listener = new SavedAdsManager.OperationListener() {
            @Override
            public void onSuccess() {
                done.incrementAndGet();
            }

            @Override
            public void onError() {
                done.addAndGet(100);
            }
        };

        saved.add(ad, true, listener);
        // Also waits for the manager to stop loading, so its list reflects the add.
        await(() -> done.get() == 1 && !saved.isLoading());
        assertTrue(saved.isSaved(ad.ad.getCleanId()));
        assertEquals(ad.ad.getCleanId(), saved.getList().get(0).ad.getCleanId());

        // Removal goes by the ad's publicId, while the checks use its clean id.
        saved.remove(ad.ad.publicId, true, listener);
        await(() -> done.get() == 2 && !saved.isLoading());
        assertFalse(saved.isSaved(ad.ad.getCleanId()));
        assertTrue(saved.getList().isEmpty());
    }

    @Test
    public void queuedPhotoUploadEndsWithTheUploadedMedia() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // A blank 320 by 240 PNG, written with the JVM's ImageIO because the test runs on the
        // desktop JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        Uri uri = Uri.fromFile(photo);

        // The job runs in the background, and onUpload stores only its finishing or failing
        // message.
        M.getJobManager().getJobManager().addJobInBackground(
                new SubmitMediaJob(RuntimeEnvironment.getApplication(), uri, new MediaUploadState(0), false));
        await(() -> mMessage.get() != null);

        ImageUploadProgressMessage message = (ImageUploadProgressMessage) mMessage.get();
        assertNull(message.getError());
        assertEquals(uri.toString(), message.getFileName());
        // A finished upload carries the media id the server assigned.
        assertNotNull(message.getMediaUploadState().getMediaData().mediaId);
        // The uploaded file is still listed, under its URI, among the job manager's pending
        // images.
        assertTrue(M.getJobManager().getPendingImagesUri(false).containsKey(uri.toString()));
    }
}
